package MITI.util.text;

/**
 * Describes parameter {id} of a text literal. The literal's text carries the placeholder itself,
 * so nothing here is read when the text is made.
 */
public class TextLiteralParameter {

	/**
	 * The arguments are kept nowhere.
	 */
	public TextLiteralParameter(String id, String type, String description) {
	}
}
