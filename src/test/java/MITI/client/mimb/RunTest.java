/*
 * Runs whole import and export runs through the client program against agents started from
 * stubs/bin/MimbAgent, and checks the exit code, the printed messages and the files written. One
 * agent is shared by every test: it is started before the first test and destroyed after the last,
 * and a second agent is started only inside the test that needs two. Each test writes its inputs
 * into a fresh TemporaryFolder; file and path give absolute paths there, and assertRun checks for
 * exit code 0 and for how the output file ends. One test calls MimbClient.execute in this JVM,
 * with connections built from MITI.sf.client.axis.MimbClient.
 */
package MITI.client.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.ValidationLevelType;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs of the import and export bridges through the stand-in agent: local, remote, on two agents,
 * and with local files on a remote agent.
 */
public class RunTest {

	/**
	 * The text that the MetaIntegrationXml export must end with when the model holds the lines one
	 * and two.
	 */
	static final String MODEL_XML = "<Model><Element>one</Element><Element>two</Element></Model>";

	/**
	 * Its url is passed as -iu and -eu by every remote test.
	 */
	static Processes.Agent agent;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startAgent() throws Exception {
		agent = new Processes.Agent();
	}

	@AfterClass
	public static void stopAgent() {
		agent.close();
	}

	/**
	 * Files.write puts a line separator after each line and returns the path, so file("empty.txt")
	 * with no lines creates an empty file.
	 */
	String file(String name, String... lines) throws Exception {
		return Files.write(folder.getRoot().toPath().resolve(name), Arrays.asList(lines)).toString();
	}

	String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	static String read(String path) throws Exception {
		return Files.readString(Paths.get(path));
	}

	void assertRun(String expectedOutput, String output, String... args) throws Exception {
		Processes.Result result = Processes.runClient(args);
		assertEquals(result.out + result.err, 0, result.exitCode);
		// Only the end of the output file is compared, and the file's own content is the assertion
		// message.
		assertTrue(read(output), read(output).endsWith(expectedOutput));
	}

	@Test
	public void testLocalRunBothWays() throws Exception {
		// The empty middle line is not expected back: the round trip through the model must write
		// exactly "one\ntwo\n".
		String in = file("in.txt", "one", "", "two");
		assertRun(MODEL_XML, path("out.xml"),
			"-hp", "stubs", "-i", "Text", "-o", "File=" + in, "-e", "MetaIntegrationXml", "-p", "File=" + path("out.xml"));
		assertRun("one\ntwo\n", path("back.txt"),
			"-hp", "stubs", "-i", "MetaIntegrationXml", "-o", "File=" + path("out.xml"), "-e", "Text", "-p", "File=" + path("back.txt"));
	}

	@Test
	public void testRemoteRunOnOneAgent() throws Exception {
		String in = file("in.txt", "one", "two");
		assertRun(MODEL_XML, path("out.xml"),
			"-iu", agent.url, "-eu", agent.url, "-i", "Text", "-o", "File=" + in, "-e", "MetaIntegrationXml", "-p", "File=" + path("out.xml"));
	}

	@Test
	public void testTwoAgentsPassTheModelThroughATemporaryFile() throws Exception {
		// The first run imports on the shared agent and exports on a second one; the second run
		// imports on a local agent started from -hp stubs and exports on the shared agent.
		String in = file("in.txt", "one", "two");
		try (Processes.Agent other = new Processes.Agent()) {
			assertRun("one\ntwo\n", path("remote.txt"),
				"-iu", agent.url, "-eu", other.url, "-i", "Text", "-o", "File=" + in, "-e", "Text", "-p", "File=" + path("remote.txt"));
		}
		assertRun(MODEL_XML, path("local.xml"),
			"-hp", "stubs", "-eu", agent.url, "-i", "Text", "-o", "File=" + in, "-e", "MetaIntegrationXml", "-p", "File=" + path("local.xml"));
	}

	@Test
	public void testValidationLevelReachesTheAgent() throws Exception {
		String empty = file("empty.txt");
		String twice = file("twice.txt", "one", "one");
		// Each row holds the expected exit code, a text expected on standard output, the input
		// file and the validation level: an empty model fails BASIC but passes NONE with 0 lines
		// exported, and a repeated line fails ADVANCED.
		String[][] cases = {
			{"255", "Validation failed: the model is empty.", empty, "BASIC"},
			{"0", "Exported 0 lines", empty, "NONE"},
			{"255", "Validation failed: a line stands twice in the model.", twice, "ADVANCED"},
		};
		for (String[] c : cases) {
			Processes.Result result = Processes.runClient("-iu", agent.url, "-eu", agent.url, "-v", c[3],
				"-i", "Text", "-o", "File=" + c[2], "-e", "Text", "-p", "File=" + path("out.txt"));
			assertEquals(c[1], Integer.parseInt(c[0]), result.exitCode);
			assertTrue(result.out, result.out.contains(c[1]));
		}
	}

	@Test
	public void testLogFileTakesMessagesAndRunLog() throws Exception {
		String in = file("in.txt", "one", "two");
		Processes.Result result = Processes.runClient("-l", path("log.txt"), "-hp", "stubs", "-eu", agent.url,
			"-i", "Text", "-o", "File=" + in, "-e", "Text", "-p", "File=" + path("out.txt"));
		assertEquals(0, result.exitCode);
		// With -l, nothing reaches standard output: the client's own messages such as MBCL_62 and
		// the run's log lines both end up in the log file.
		assertEquals("", result.out);
		String log = read(path("log.txt"));
		assertTrue(log, log.contains("[MBCL_62] Uploading file") && log.contains("Imported 2 lines with Text"));
	}

	@Test
	public void testWaitGivesUpARunThatDoesNotEnd() throws Exception {
		String fifo = path("fifo");
		// A named pipe with no writer makes reading the input block, so the run never ends; with
		// -w 1 the client must give up, exit with 255 and finish within 8 seconds, which requires
		// mkfifo on the system.
		new ProcessBuilder("mkfifo", fifo).start().waitFor();
		long start = System.currentTimeMillis();
		Processes.Result result = Processes.runClient("-hp", "stubs", "-w", "1",
			"-i", "Text", "-o", "File=" + fifo, "-e", "Text", "-p", "File=" + path("out.txt"));
		assertEquals(255, result.exitCode);
		assertTrue(result.out, result.out.contains("did not complete in 1 seconds."));
		assertTrue(System.currentTimeMillis() - start < 8000);
	}

	@Test
	public void testAgentErrors() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and the socket is closed when the try ends, so nothing
		// listens at that port and connecting fails with MBCL_52.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String nowhere = "http://127.0.0.1:" + closedPort + "/axis/services";
		// Each row holds the expected message, the agent's URL, the import bridge and its one
		// import option.
		String[][] cases = {
			{"[MBCL_50] MIMB execution failed with error code: UNKNOWN_BRIDGE", agent.url, "Nope", "File=x"},
			{"[MBCL_50] MIMB execution failed with error code: MISSING_PARAMETER", agent.url, "Text", "Foo=x"},
			{"[MBCL_52] Cannot connect to the remote MIMB server", nowhere, "Text", "File=x"},
		};
		for (String[] c : cases) {
			Processes.Result result = Processes.runClient("-iu", c[1], "-eu", c[1],
				"-i", c[2], "-o", c[3], "-e", "Text", "-p", "File=" + path("out.txt"));
			assertEquals(c[0], 255, result.exitCode);
			assertTrue(result.out, result.out.contains(c[0]));
		}
	}

	@Test
	public void testExecuteCalledByAnotherProgram() throws Exception {
		MITI.sf.client.axis.MimbClient remote = new MITI.sf.client.axis.MimbClient(agent.url);
		Map importOptions = new HashMap();
		importOptions.put("File", file("in.txt", "one", "two"));
		Map exportOptions = new HashMap();
		exportOptions.put("File", path("out.xml"));
		List<String> log = new ArrayList<>();
		// log::add collects each log line of the run into the list, which is then searched for the
		// export line naming the output file.
		assertTrue(MimbClient.execute(false, remote, "Text", importOptions, false, remote, "MetaIntegrationXml", exportOptions,
			log::add, false, false, ValidationLevelType.BASIC, 0));
		assertTrue(read(path("out.xml")).endsWith(MODEL_XML));
		assertTrue(log.toString(), log.contains("Exported 2 lines with MetaIntegrationXml to " + path("out.xml")));

		MITI.sf.client.axis.MimbClient local = new MITI.sf.client.axis.MimbClient("stubs", null);
		try {
			// The two bridges are described by different agents, and the second run imports
			// out.xml on the remote agent and exports text on the agent started from stubs.
			GetBridgeInformationResponse importBridge = remote.getMimb().getBridgeInformation(
				new GetBridgeInformationRequest("MetaIntegrationXml", DirectionType.IMPORT, null, "en", null), null);
			GetBridgeInformationResponse exportBridge = local.getMimb().getBridgeInformation(
				new GetBridgeInformationRequest("Text", DirectionType.EXPORT, null, "en", null), null);
			importOptions.put("File", path("out.xml"));
			exportOptions.put("File", path("back.txt"));
			assertTrue(MimbClient.execute(false, remote, importBridge, importOptions, true, local, exportBridge, exportOptions,
				log::add, false, false, ValidationLevelType.BASIC, 0));
			assertEquals("one\ntwo\n", read(path("back.txt")));
		}
		finally {
			// deinit destroys the agent process that the local constructor started; doing it in
			// finally keeps a failed assertion from leaving that process running.
			local.deinit();
		}
	}

	/** Asserts that the agent's paths in the run's log, the bridges' files, no longer stand. */
	static void assertAgentFilesDeleted(String out) {
		// "ported" matches both "Imported" and "Exported", and group 2 is the agent's path after
		// from or to; two matches are required, for example the import's path first and then the
		// export's.
		Matcher matcher = Pattern.compile("ported 2 lines with \\w+ (from|to) (.+)").matcher(out);
		for (int i = 0; i < 2; i++) {
			assertTrue(out, matcher.find());
			assertFalse(matcher.group(2), new File(matcher.group(2)).exists());
		}
	}

	@Test
	public void testLocalFilesOnARemoteAgent() throws Exception {
		String in = file("in.txt", "one", "two");
		Processes.Result result = Processes.runClient("-iu", agent.url, "-eu", agent.url, "-il", "-el",
			"-i", "Text", "-o", "File=" + in, "-e", "MetaIntegrationXml", "-p", "File=" + path("out.xml"));
		assertEquals(result.out, 0, result.exitCode);
		// With -il and -el the client reports uploading the local input and downloading the
		// output, each under its local path.
		assertTrue(result.out, result.out.contains("[MBCL_62] Uploading file \"" + in + "\" to remote MIMB server..."));
		assertTrue(result.out, result.out.contains("[MBCL_64] Downloading file \"" + path("out.xml") + "\" from remote MIMB server..."));
		assertTrue(read(path("out.xml")).endsWith(MODEL_XML));
		assertAgentFilesDeleted(result.out);
	}

	@Test
	public void testLocalDirectoriesOnARemoteAgent() throws Exception {
		new File(path("in")).mkdir();
		// b.txt is written before a.txt, yet model.txt must still list one before two.
		file("in/b.txt", "two");
		file("in/a.txt", "one");
		Processes.Result result = Processes.runClient("-iu", agent.url, "-eu", agent.url, "-il", "-el",
			"-i", "TextDirectory", "-o", "Directory=" + path("in"), "-e", "TextDirectory", "-p", "Directory=" + path("out"));
		assertEquals(result.out, 0, result.exitCode);
		assertEquals("one\ntwo\n", read(path("out/model.txt")));
		assertAgentFilesDeleted(result.out);
	}

	@Test
	public void testMissingLocalInput() throws Exception {
		Processes.Result result = Processes.runClient("-iu", agent.url, "-eu", agent.url, "-il", "-el",
			"-i", "Text", "-o", "File=" + path("missing.txt"), "-e", "Text", "-p", "File=" + path("out.txt"));
		assertEquals(255, result.exitCode);
		// The missing input fails the run with MBCL_53 naming its path, and no output file is
		// created.
		assertTrue(result.out, result.out.contains("[MBCL_53] Communication error: " + path("missing.txt")));
		assertFalse(new File(path("out.txt")).exists());
	}
}
