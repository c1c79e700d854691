package MITI.util.log;

import java.io.PrintStream;

/**
 * Prints each event as "[code] message", followed by its stack trace when it has one.
 */
public class PrintStreamLogEventHandler {

	private PrintStream out;

	public PrintStreamLogEventHandler(PrintStream out) {
		this.out = out;
	}

	public void handle(LogEvent event) {
		out.println("[" + event.getCode() + "] " + event.getMessage());
		if (event.getStackTrace() != null)
			event.getStackTrace().printStackTrace(out);
		// Flushes after each event, so lines show even if the process ends without closing the
		// stream.
		out.flush();
	}
}
