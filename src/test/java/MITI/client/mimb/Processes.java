package MITI.client.mimb;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the client and the stand-in agent as a user does, each in a process of its own.
 */
class Processes {

	static class Result {
		int exitCode;
		String out;
		String err;
	}

	/** Runs MimbClient.main in a child JVM on the test classpath. */
	static Result runClient(String... args) throws Exception {
		// Uses this JVM's java and class path, so the child sees the test classes and the stubs.
		// MimbClient here is the class of this package, not MITI.sf.client.axis.MimbClient.
		List<String> command = new ArrayList<>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), MimbClient.class.getName()));
		command.addAll(Arrays.asList(args));
		// Output goes to files rather than pipes, so the child never blocks on an unread pipe.
		File out = File.createTempFile("client", ".out");
		File err = File.createTempFile("client", ".err");
		Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
		Result result = new Result();
		// A child that runs past 60 s is killed; waitFor then returns its exit code.
		if (!process.waitFor(60, TimeUnit.SECONDS))
			process.destroyForcibly();
		result.exitCode = process.waitFor();
		result.out = Files.readString(out.toPath());
		result.err = Files.readString(err.toPath());
		out.delete();
		err.delete();
		return result;
	}

	/** The stand-in agent, started by hand from stubs/bin/MimbAgent. */
	static class Agent implements AutoCloseable {

		final Process process;
		final String url;

		Agent() throws Exception {
			// The path is relative, so the tests must run from the project root. Standard error is
			// discarded so that it never fills.
			process = new ProcessBuilder("stubs/bin/MimbAgent").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// The first output line is the agent's base address.
			url = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		}

		public void close() {
			process.destroy();
		}
	}
}
