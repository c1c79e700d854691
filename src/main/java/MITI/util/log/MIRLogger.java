package MITI.util.log;

import MITI.util.text.MessageLiteral;

import java.util.ArrayList;

/**
 * The one logger of the program. It hands each event no less severe than the global level to its
 * handlers; at first a single handler prints to System.out.
 */
public class MIRLogger {

	/**
	 * Created when the class loads, so getLogger never returns null.
	 */
	private static final MIRLogger logger = new MIRLogger();

	private ArrayList handlers = new ArrayList();

	private MIRLogger() {
		handlers.add(new PrintStreamLogEventHandler(System.out));
	}

	public static MIRLogger getLogger() {
		return logger;
	}

	public static int getGlobalLevel() {
		return MessageLiteral.STATUS;
	}

	public void log(LogEvent event) {
		// Lower numbers are more severe. With the global level at STATUS (2), DEBUG (3) events are
		// dropped.
		if (event.getLevel() > getGlobalLevel())
			return;
		for (int i = 0; i < handlers.size(); i++) {
			((PrintStreamLogEventHandler)handlers.get(i)).handle(event);
		}
	}

	public void removeAllHandlers() {
		handlers.clear();
	}

	public void addHandler(PrintStreamLogEventHandler handler) {
		handlers.add(handler);
	}
}
