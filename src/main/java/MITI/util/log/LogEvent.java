package MITI.util.log;

/**
 * One message for MIRLogger: its text, its level (see MessageLiteral) and its code.
 */
public class LogEvent {

	private String message;
	private int level;
	private String code;
	/**
	 * Null until setStackTrace is called; handlers print a stack trace only when one is set.
	 */
	private Throwable stackTrace = null;

	/**
	 * @param source the object that raised the event, or null; it is not kept.
	 */
	public LogEvent(String message, int level, String code, Object source) {
		this.message = message;
		this.level = level;
		this.code = code;
	}

	public void setStackTrace(Throwable ex) {
		stackTrace = ex;
	}

	public Throwable getStackTrace() {
		return stackTrace;
	}

	public String getMessage() {
		return message;
	}

	public int getLevel() {
		return level;
	}

	public String getCode() {
		return code;
	}
}
