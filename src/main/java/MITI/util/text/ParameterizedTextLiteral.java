package MITI.util.text;

/**
 * A text with placeholders {0}, {1}... that are replaced by the values set for a call.
 */
public class ParameterizedTextLiteral {

	private String bid;
	private String id;
	private String text;
	private TextLiteralParameter[] params;

	public ParameterizedTextLiteral(String bid, String id, String defaultText, TextLiteralParameter[] params) {
		this.bid = bid;
		this.id = id;
		this.text = defaultText;
		this.params = params;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/**
	 * Replaces the default text with a localized one.
	 */
	void setText(String text) {
		this.text = text;
	}

	public String getGlobalCode() {
		return bid;
	}

	/**
	 * Returns a fresh holder of the parameter values, one per parameter.
	 */
	protected Object prapareForParameters() {
		// One slot per parameter; with no parameters the text is returned unchanged.
		return new String[params == null ? 0 : params.length];
	}

	/**
	 * index must be below the parameter count, or the array store throws.
	 */
	protected void setParameterValue(Object holder, int index, String value) {
		((String[])holder)[index] = value;
	}

	protected String createParametrizedText(Object holder) {
		String[] values = (String[])holder;
		String result = text;
		for (int i = 0; i < values.length; i++) {
			// Each {i} is replaced wherever it stands, and an unset value prints as "null". For
			// example, "Copied {0} to {1}" with a and b gives "Copied a to b".
			result = result.replace("{" + i + "}", String.valueOf(values[i]));
		}
		return result;
	}
}
