package MITI.util.text;

/**
 * A possible cause of a message. The messages of this program name none.
 */
public class PossibleCause {
}
