package MITI.util.text;

import java.util.Arrays;

/**
 * A text literal that is logged at a level. Lower levels are more severe.
 */
public class MessageLiteral extends ParameterizedTextLiteral {

	public static final int FATAL = 0;
	public static final int ERROR = 1;
	public static final int STATUS = 2;
	public static final int DEBUG = 3;

	private static final String[] LEVEL_NAMES = new String[] {"FATAL", "ERROR", "STATUS", "DEBUG"};

	private int level;

	/**
	 * @param level the name of the level: FATAL, ERROR, STATUS or DEBUG.
	 */
	public MessageLiteral(String bid, String id, String defaultText, TextLiteralParameter[] params, String level, PossibleCause[] causes) {
		super(bid, id, defaultText, params);
		// The index in LEVEL_NAMES equals the matching constant; for example, "ERROR" gives 1. A
		// name that is not in the list, in another case, or null gives -1.
		this.level = Arrays.asList(LEVEL_NAMES).indexOf(level);
	}

	public int getLevel() {
		return level;
	}
}
