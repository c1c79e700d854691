package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.FileAccessPortType;
import MITI.sf.client.axis.gen.MimbAgentLocator;
import MITI.sf.client.axis.gen.MimbPortType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.xml.rpc.ServiceException;

/**
 * Connection to one bridge agent: a remote one given by its URL, or a local one started from the
 * installation folder.
 */
public class MimbClient {

	private MimbAgentLocator locator = new MimbAgentLocator();
	private Process process = null;

	/**
	 * @param url the agent's base address, for example http://localhost:8080/axis/services
	 */
	public MimbClient(String url) {
		connect(url);
	}

	/**
	 * Starts homePath/bin/MimbAgent, which prints its base address on the first line of its
	 * standard output.
	 * 
	 * @param debug receives the rest of the agent's output; when null it is dropped.
	 */
	public MimbClient(String homePath, PrintStream debug) throws IOException {
		process = new ProcessBuilder(new File(homePath, "bin" + File.separator + "MimbAgent").getPath()).start();
		// The error stream is drained before the first output line is read, so an agent that
		// writes much to standard error cannot stall before giving its address.
		copy(new BufferedReader(new InputStreamReader(process.getErrorStream())), debug);
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String url = out.readLine();
		if (url == null) {
			// Destroys the process, so a failed start leaves no agent running.
			deinit();
			throw new IOException("The MIMB agent in " + homePath + " ended before it gave its URL.");
		}
		// The rest of standard output is drained too, because the agent could block on a full
		// pipe.
		copy(out, debug);
		connect(url);
	}

	private void connect(String url) {
		locator.setMimbEndpointAddress(url + "/Mimb");
		locator.setFileAccessEndpointAddress(url + "/FileAccess");
	}

	/**
	 * Reads the lines of a stream of the agent in a thread of their own, so that the agent never
	 * waits for its output to be read.
	 */
	private static void copy(final BufferedReader in, final PrintStream debug) {
		Thread thread = new Thread() {
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						if (debug != null)
							debug.println(line);
					}
				}
				catch (IOException ex) {
					// The agent has ended.
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public MimbPortType getMimb() throws ServiceException {
		return locator.getMimb();
	}

	public FileAccessPortType getFileaccess() throws ServiceException {
		return locator.getFileAccess();
	}

	/**
	 * Ends the agent that this client started; a remote agent is left alone.
	 */
	public void deinit() {
		if (process != null)
			process.destroy();
	}
}
