package MITI.util;

import java.util.HashSet;

/**
 * One option of a command line. Subclasses name their keys, say whether they may repeat or must
 * be given, and consume their values in processOption.
 */
public abstract class CommandLineOption {

	public abstract String getDescription();

	/**
	 * Processes the option and returns the number of arguments it consumed
	 */
	protected abstract int processOption(String key, String[] args, int index);

	protected abstract boolean canRepeat();

	protected abstract String[] getSupportedKeys();

	protected abstract boolean isMandatory();

	/**
	 * A help option lifts the check of mandatory options.
	 */
	protected boolean isHelpOption() {
		return false;
	}

	public String getDisplayKeys() {
		return String.join(", ", getSupportedKeys());
	}

	protected static void checkArgsCount(String key, String[] args, int index, int count) {
		// For example, index 5, count 1 and 5 arguments fail, because the value would lie past the
		// end.
		if (index + count > args.length)
			throw new IllegalArgumentException("Option " + key + " needs " + count + " value(s).");
	}

	/**
	 * Walks the arguments from start on, handing each key to the option that supports it.
	 */
	public static void process(String[] args, int start, CommandLineOption[] options) {
		// Holds options rather than keys, so two keys of one option count as the same option for
		// the repeat and mandatory checks.
		HashSet given = new HashSet();
		boolean help = false;
		int i = start;
		while (i < args.length) {
			String key = args[i];
			CommandLineOption option = find(key, options);
			if (option == null)
				throw new IllegalArgumentException("Unknown option: " + key);
			// add returns false the second time an option is seen.
			if (!given.add(option) && !option.canRepeat())
				throw new IllegalArgumentException("Option " + key + " may be given only once.");
			// Help only lifts the mandatory check; errors in other options are still thrown as
			// they are met.
			help |= option.isHelpOption();
			// Skips the key and the values that the option consumed.
			i += 1 + option.processOption(key, args, i + 1);
		}
		for (int j = 0; j < options.length && !help; j++) {
			if (options[j].isMandatory() && !given.contains(options[j]))
				throw new IllegalArgumentException("Missing option: " + options[j].getDisplayKeys());
		}
	}

	/**
	 * The first option that lists the key wins. Keys are compared case-sensitively.
	 */
	private static CommandLineOption find(String key, CommandLineOption[] options) {
		for (int i = 0; i < options.length; i++) {
			String[] keys = options[i].getSupportedKeys();
			for (int j = 0; j < keys.length; j++) {
				if (keys[j].equals(key))
					return options[i];
			}
		}
		return null;
	}
}
