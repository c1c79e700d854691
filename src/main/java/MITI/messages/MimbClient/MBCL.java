/*
 * Defines the texts and log messages of the MIMB client as static constants, each carrying a base
 * id, a symbolic id, default English text, parameter descriptors and, for messages, a severity
 * level. Plain texts take no argument or one String, and messages come in three kinds taking no
 * argument, one String or one int. Each message kind formats its text, prefixes its global code
 * with PREFIX and logs a LogEvent through MIRLogger. RemoteFileProcessor uses them, for example
 * UPLOADING_FILE.log(location) before an upload and UPLOADING_COMPLETED.log() after it. The static
 * block loads localizations when the class initializes, and listAllTextLiterals registers every
 * constant by its id.
 */
package MITI.messages.MimbClient;

import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.ParameterizedTextLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.Map;

/**
 * Extends TextLiteralsCollection by supplying a document id and the full list of its literals; the
 * instance created in the static block is the only one this class makes.
 */
public class MBCL extends TextLiteralsCollection 
{ 
	/**
	 * Prefixed to every message global code, so the message with base id 62 is reported as
	 * MBCL_62.
	 */
	public static final String PREFIX = "MBCL"; 

	/**
	 * Names this collection "MimbClient", the same string as the last segment of this package, for
	 * use by the inherited TextLiteralsCollection logic.
	 */
	protected String getDocumentId()
	{
		return "MimbClient";
	}

	//TEXTS

	public static class TextInstance extends ParameterizedTextLiteral
	{
		/**
		 * Plain text with no parameters; every TextInstance constant here passes null for params,
		 * since its text has no placeholder.
		 */
		public TextInstance(String bid, String id, String defaultText, TextLiteralParameter[] params)
		{
			super(bid, id, defaultText, params);
		}

		/**
		 * Because toString returns the text itself, printing or concatenating a constant such as
		 * TITLE1 shows its text, and final keeps subclasses from changing that.
		 */
		public final String toString()
		{
			return getText(); 
		}
	}

	/**
	 * MIMB execution tool.
	 */
	public static final TextInstance TITLE1 =	 new MBCL.TextInstance("1", "TITLE1", "MIMB execution tool.", 
		 null);

	/**
	 * Use with options:
	 */
	public static final TextInstance TITLE2 =	 new MBCL.TextInstance("2", "TITLE2", "Use with options:", 
		 null);

	/**
	 * Show help screen.
	 */
	public static final TextInstance PARAM_DESCR_H =	 new MBCL.TextInstance("3", "PARAM_DESCR_H", "Show help screen.", 
		 null);

	/**
	 * Set remote MimbAgent URL for import operation.
	 */
	public static final TextInstance PARAM_DESCR_IU =	 new MBCL.TextInstance("4", "PARAM_DESCR_IU", "Set remote MimbAgent URL for import operation.", 
		 null);

	/**
	 * Set MIMB installation path.
	 */
	public static final TextInstance PARAM_DESCR_HP =	 new MBCL.TextInstance("5", "PARAM_DESCR_HP", "Set MIMB installation path.", 
		 null);

	/**
	 * Import bridge ID.
	 */
	public static final TextInstance PARAM_DESCR_I =	 new MBCL.TextInstance("6", "PARAM_DESCR_I", "Import bridge ID.", 
		 null);

	/**
	 * Set remote MimbAgent URL for export operation.
	 */
	public static final TextInstance PARAM_DESCR_EU =	 new MBCL.TextInstance("7", "PARAM_DESCR_EU", "Set remote MimbAgent URL for export operation.", 
		 null);

	/**
	 * Export bridge ID.
	 */
	public static final TextInstance PARAM_DESCR_E =	 new MBCL.TextInstance("8", "PARAM_DESCR_E", "Export bridge ID.", 
		 null);

	/**
	 * Interpret import file paths in bridge options as local files and upload them to the import server.
	 */
	public static final TextInstance PARAM_DESCR_ILF =	 new MBCL.TextInstance("9", "PARAM_DESCR_ILF", "Interpret import file paths in bridge options as local files and upload them to the import server.", 
		 null);

	/**
	 * Text with one String placeholder {0}; PARAM_DESCR_V is the only constant of this kind here.
	 */
	public static class TextInstance_String extends ParameterizedTextLiteral
	{
		public TextInstance_String(String bid, String id, String defaultText, TextLiteralParameter[] params)
		{
			super(bid, id, defaultText, params);
		}

		/**
		 * Obtains a parameter holder, puts s in slot 0 and builds the text from it; with the
		 * default text, PARAM_DESCR_V.toString("2") gives "Validation level: 2".
		 */
		public final String toString(String s)
		{
			Object params = prapareForParameters();
			setParameterValue(params, 0, s);  

			return createParametrizedText(params); 
		}
	}

	/**
	 * Validation level: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 */
	public static final TextInstance_String PARAM_DESCR_V =	 new MBCL.TextInstance_String("10", "PARAM_DESCR_V", "Validation level: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}
	);

	/**
	 * Log file. By default uses STDOUT.
	 */
	public static final TextInstance PARAM_DESCR_L =	 new MBCL.TextInstance("11", "PARAM_DESCR_L", "Log file. By default uses STDOUT.", 
		 null);

	/**
	 * Max wait for MIMB process to complete in seconds. No limit by default.
	 */
	public static final TextInstance PARAM_DESCR_W =	 new MBCL.TextInstance("12", "PARAM_DESCR_W", "Max wait for MIMB process to complete in seconds. No limit by default.", 
		 null);

	/**
	 * Import bridge parameters.
	 */
	public static final TextInstance PARAM_DESCR_O =	 new MBCL.TextInstance("13", "PARAM_DESCR_O", "Import bridge parameters.", 
		 null);

	/**
	 * Export bridge parameters.
	 */
	public static final TextInstance PARAM_DESCR_P =	 new MBCL.TextInstance("14", "PARAM_DESCR_P", "Export bridge parameters.", 
		 null);
	//STRING MESSAGES

	public static class MessageInstance_String extends MessageLiteral
	{
		/**
		 * Message with one String argument and a level such as FATAL, ERROR or STATUS; every
		 * constant of this kind here passes null for causes.
		 */
		public MessageInstance_String(String bid, String id, String defaultText, TextLiteralParameter[] params, String level, PossibleCause[] causes)
		{
			super(bid, id, defaultText, params, level, causes);
		}

		/**
		 * Overridden the same way in all three message kinds, so both log events and getMessage
		 * output carry the MBCL prefix joined to the inherited code by an underscore.
		 */
		public String getGlobalCode()
		{
			return PREFIX + "_" + super.getGlobalCode();
		}

		public final String toString(String s)
		{
			Object params = prapareForParameters();
			// Slot 0 is the only slot, matching the single TextLiteralParameter each constant of
			// this kind declares; RemoteFileProcessor passes either a location or an exception
			// message here.
			setParameterValue(params, 0, s);  

			return createParametrizedText(params); 
		}

		/**
		 * All the log overloads of this kind end here: the text is formatted with s, wrapped in a
		 * LogEvent with this message's level and prefixed global code, and handed to logger, which
		 * is called directly and so must not be null.
		 */
		public final void log(MIRLogger logger, Throwable ex, String s)
		{
			String msg = toString(s);
			LogEvent evt = new LogEvent(msg, getLevel(),getGlobalCode(), null);

			// A stack trace is attached only when an exception is given; the overloads without a
			// Throwable pass null.
			if (ex!=null)
				evt.setStackTrace(ex);

			logger.log(evt);
		}

		/**
		 * Uses the logger from MIRLogger.getLogger() and no exception; this is the form
		 * RemoteFileProcessor calls, for instance DOWNLOADING_FAILED.log(e.getMessage()) when a
		 * download fails and failures are not rethrown.
		 */
		public final void log(String s)
		{
			this.log(MIRLogger.getLogger(), null, s);
		}

		public final void log(MIRLogger logger, String s)
		{
			this.log(logger, null, s);
		}

		public final void log(Throwable ex, String s)
		{
			this.log(MIRLogger.getLogger(), ex, s);
		}

		/**
		 * Puts the bracketed global code before the formatted text; following PREFIX's own
		 * example, DOWNLOADING_FAILED.getMessage("timeout") gives "[MBCL_69] Downloading failed:
		 * timeout" with the default text.
		 */
		public final String getMessage(String s)
		{
			return "[" + getGlobalCode() + "] " + toString(s);
		}
	}

	/**
	 * MIMB execution failed with error code: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: FATAL]
	 */
	public static final MessageInstance_String EXECUTION_FAILED =	 new MessageInstance_String(
		 "50", "EXECUTION_FAILED", "MIMB execution failed with error code: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "FATAL", null);

	/**
	 * MIMB service failed with error: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: FATAL]
	 */
	public static final MessageInstance_String SERVICE_FAILED =	 new MessageInstance_String(
		 "51", "SERVICE_FAILED", "MIMB service failed with error: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "FATAL", null);

	/**
	 * Cannot connect to the remote MIMB server: <i><b>{0}</b></i>
	 * Check if remote server is running and is accessible from this machine over the network.
	 * {0} - [type:String]
	 * [level: FATAL]
	 */
	public static final MessageInstance_String CANT_CONNECT =	 new MessageInstance_String(
		 "52", "CANT_CONNECT", "Cannot connect to the remote MIMB server: {0}\n    Check if remote server is running and is accessible from this machine over the network.", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "FATAL", null);

	/**
	 * Communication error: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: FATAL]
	 */
	public static final MessageInstance_String COMMUNICATION_ERROR =	 new MessageInstance_String(
		 "53", "COMMUNICATION_ERROR", "Communication error: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "FATAL", null);

	/**
	 * General failure: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: FATAL]
	 */
	public static final MessageInstance_String GENERAL_FAILURE =	 new MessageInstance_String(
		 "55", "GENERAL_FAILURE", "General failure: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "FATAL", null);

	/**
	 * Invalid parameter format: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String INVALID_PARAM_FORMAT =	 new MessageInstance_String(
		 "56", "INVALID_PARAM_FORMAT", "Invalid parameter format: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Unsupported validation level: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String UNSUPPORTED_VALIDATION_LEVEL =	 new MessageInstance_String(
		 "57", "UNSUPPORTED_VALIDATION_LEVEL", "Unsupported validation level: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Cannot initialize log file: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String CANT_CREATE_LOG =	 new MessageInstance_String(
		 "58", "CANT_CREATE_LOG", "Cannot initialize log file: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Invalid wait timeout: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String INVALID_WAIT =	 new MessageInstance_String(
		 "59", "INVALID_WAIT", "Invalid wait timeout: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Message whose one argument is an int; UNSUPPORTED_WAIT is the only constant of this kind
	 * here.
	 */
	public static class MessageInstance_int extends MessageLiteral
	{
		public MessageInstance_int(String bid, String id, String defaultText, TextLiteralParameter[] params, String level, PossibleCause[] causes)
		{
			super(bid, id, defaultText, params, level, causes);
		}

		public String getGlobalCode()
		{
			return PREFIX + "_" + super.getGlobalCode();
		}

		/**
		 * The int is turned into text with Integer.toString, which keeps the sign, so
		 * UNSUPPORTED_WAIT.toString(-5) gives "Unsupported wait timeout: -5" with the default
		 * text.
		 */
		public final String toString(int i)
		{
			Object params = prapareForParameters();
			setParameterValue(params, 0, Integer.toString(i));  

			return createParametrizedText(params); 
		}

		/**
		 * Builds the event with the same steps as the String kind, differing only in formatting
		 * through toString(int).
		 */
		public final void log(MIRLogger logger, Throwable ex, int i)
		{
			String msg = toString(i);
			LogEvent evt = new LogEvent(msg, getLevel(),getGlobalCode(), null);

			if (ex!=null)
				evt.setStackTrace(ex);

			logger.log(evt);
		}

		public final void log(int i)
		{
			this.log(MIRLogger.getLogger(), null, i);
		}

		public final void log(MIRLogger logger, int i)
		{
			this.log(logger, null, i);
		}

		/**
		 * Uses the default logger but passes ex on, so its stack trace is attached to the event.
		 */
		public final void log(Throwable ex, int i)
		{
			this.log(MIRLogger.getLogger(), ex, i);
		}

		public final String getMessage(int i)
		{
			return "[" + getGlobalCode() + "] " + toString(i);
		}
	}

	/**
	 * Unsupported wait timeout: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:int]
	 * [level: ERROR]
	 */
	public static final MessageInstance_int UNSUPPORTED_WAIT =	 new MessageInstance_int(
		 "60", "UNSUPPORTED_WAIT", "Unsupported wait timeout: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "int", "")
		}, "ERROR", null);

	/**
	 * Interpret export file paths in bridge options as local files and download them from the export server.
	 */
	public static final TextInstance PARAM_DESCR_ELF =	 new MBCL.TextInstance("61", "PARAM_DESCR_ELF", "Interpret export file paths in bridge options as local files and download them from the export server.", 
		 null);

	/**
	 * Uploading file "<i><b>{0}</b></i>" to remote MIMB server...
	 * 
	 * {0} - [type:String]
	 * [level: STATUS]
	 */
	public static final MessageInstance_String UPLOADING_FILE =	 new MessageInstance_String(
		 "62", "UPLOADING_FILE", "Uploading file \"{0}\" to remote MIMB server...", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "STATUS", null);

	/**
	 * Uploading directory "<i><b>{0}</b></i>" to remote MIMB server...
	 * 
	 * {0} - [type:String]
	 * [level: STATUS]
	 */
	public static final MessageInstance_String UPLOADING_DIRECTORY =	 new MessageInstance_String(
		 "63", "UPLOADING_DIRECTORY", "Uploading directory \"{0}\" to remote MIMB server...", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "STATUS", null);

	/**
	 * Downloading file "<i><b>{0}</b></i>" from remote MIMB server...
	 * 
	 * {0} - [type:String]
	 * [level: STATUS]
	 */
	public static final MessageInstance_String DOWNLOADING_FILE =	 new MessageInstance_String(
		 "64", "DOWNLOADING_FILE", "Downloading file \"{0}\" from remote MIMB server...", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "STATUS", null);

	/**
	 * Downloading directory "<i><b>{0}</b></i>" from remote MIMB server...
	 * 
	 * {0} - [type:String]
	 * [level: STATUS]
	 */
	public static final MessageInstance_String DOWNLOADING_DIRECTORY =	 new MessageInstance_String(
		 "65", "DOWNLOADING_DIRECTORY", "Downloading directory \"{0}\" from remote MIMB server...", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "STATUS", null);

	/**
	 * Message with no argument; UPLOADING_COMPLETED, DOWNLOADING_COMPLETED and
	 * MIMB_HOME_PATH_NOT_SET are its constants, each with null params.
	 */
	public static class MessageInstance extends MessageLiteral
	{
		public MessageInstance(String bid, String id, String defaultText, TextLiteralParameter[] params, String level, PossibleCause[] causes)
		{
			super(bid, id, defaultText, params, level, causes);
		}

		public String getGlobalCode()
		{
			return PREFIX + "_" + super.getGlobalCode();
		}

		/**
		 * There is no placeholder to fill, so the text is returned as is; log and getMessage both
		 * build on this method.
		 */
		public final String toString()
		{
			return getText(); 
		}

		/**
		 * Same event building as the parameterized kinds, only without an argument to format.
		 */
		public final void log(MIRLogger logger, Throwable ex)
		{
			String msg = toString();
			LogEvent evt = new LogEvent(msg, getLevel(),getGlobalCode(), null);

			if (ex!=null)
				evt.setStackTrace(ex);

			logger.log(evt);
		}

		/**
		 * RemoteFileProcessor calls this form, e.g. UPLOADING_COMPLETED.log() once an upload
		 * returns or DOWNLOADING_COMPLETED.log() once a download succeeds.
		 */
		public final void log()
		{
			this.log(MIRLogger.getLogger(), null);
		}

		public final void log(MIRLogger logger)
		{
			this.log(logger, null);
		}

		public final void log(Throwable ex)
		{
			this.log(MIRLogger.getLogger(), ex);
		}

		/**
		 * Gives the same "[code] text" layout as the parameterized kinds, with the prefixed code
		 * inside the brackets.
		 */
		public final String getMessage()
		{
			return "[" + getGlobalCode() + "] " + toString();
		}
	}

	/**
	 * Uploading completed.
	 * [level: STATUS]
	 */
	public static final MessageInstance UPLOADING_COMPLETED =	 new MessageInstance(
		 "66", "UPLOADING_COMPLETED", "Uploading completed.", 
		 null, "STATUS", null);

	/**
	 * Downloading completed.
	 * [level: STATUS]
	 */
	public static final MessageInstance DOWNLOADING_COMPLETED =	 new MessageInstance(
		 "67", "DOWNLOADING_COMPLETED", "Downloading completed.", 
		 null, "STATUS", null);

	/**
	 * MIMB installation path is not set.
	 * [level: FATAL]
	 */
	public static final MessageInstance MIMB_HOME_PATH_NOT_SET =	 new MessageInstance(
		 "68", "MIMB_HOME_PATH_NOT_SET", "MIMB installation path is not set.", 
		 null, "FATAL", null);

	/**
	 * Downloading failed: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String DOWNLOADING_FAILED =	 new MessageInstance_String(
		 "69", "DOWNLOADING_FAILED", "Downloading failed: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Deleteing temporary file or folder failed: <i><b>{0}</b></i>
	 * 
	 * {0} - [type:String]
	 * [level: ERROR]
	 */
	public static final MessageInstance_String DELETING_REMOTE_FILE_FAILED =	 new MessageInstance_String(
		 "70", "DELETING_REMOTE_FILE_FAILED", "Deleteing temporary file or folder failed: {0}", 
		 new TextLiteralParameter[] {
			new TextLiteralParameter("0", "String", "")
		}, "ERROR", null);

	/**
	 * Placed after every constant, so by Java's textual order of static initialization all the
	 * constants are already constructed when loadLocalizations runs.
	 */
	static
	{
		// The instance is used only for the loadLocalizations call and is not stored anywhere.
		MBCL bc = new MBCL();
		bc.loadLocalizations();
	}

	/**
	 * Puts each of the 34 constants into list keyed by its getId(); a constant added to this class
	 * but not here would be left out of list, and two constants sharing an id would leave only the
	 * later one, since Map.put replaces the value.
	 */
	protected void listAllTextLiterals(Map list)
	{
		// Plain text literals come first, in the order they are declared above.
		list.put(TITLE1.getId(), TITLE1);
		list.put(TITLE2.getId(), TITLE2);
		list.put(PARAM_DESCR_H.getId(), PARAM_DESCR_H);
		list.put(PARAM_DESCR_IU.getId(), PARAM_DESCR_IU);
		list.put(PARAM_DESCR_HP.getId(), PARAM_DESCR_HP);
		list.put(PARAM_DESCR_I.getId(), PARAM_DESCR_I);
		list.put(PARAM_DESCR_EU.getId(), PARAM_DESCR_EU);
		list.put(PARAM_DESCR_E.getId(), PARAM_DESCR_E);
		list.put(PARAM_DESCR_ILF.getId(), PARAM_DESCR_ILF);
		list.put(PARAM_DESCR_V.getId(), PARAM_DESCR_V);
		list.put(PARAM_DESCR_L.getId(), PARAM_DESCR_L);
		list.put(PARAM_DESCR_W.getId(), PARAM_DESCR_W);
		list.put(PARAM_DESCR_O.getId(), PARAM_DESCR_O);
		list.put(PARAM_DESCR_P.getId(), PARAM_DESCR_P);
		// Message constants follow, again in declaration order, with the int message and
		// PARAM_DESCR_ELF placed where they are declared.
		list.put(EXECUTION_FAILED.getId(), EXECUTION_FAILED);
		list.put(SERVICE_FAILED.getId(), SERVICE_FAILED);
		list.put(CANT_CONNECT.getId(), CANT_CONNECT);
		list.put(COMMUNICATION_ERROR.getId(), COMMUNICATION_ERROR);
		list.put(GENERAL_FAILURE.getId(), GENERAL_FAILURE);
		list.put(INVALID_PARAM_FORMAT.getId(), INVALID_PARAM_FORMAT);
		list.put(UNSUPPORTED_VALIDATION_LEVEL.getId(), UNSUPPORTED_VALIDATION_LEVEL);
		list.put(CANT_CREATE_LOG.getId(), CANT_CREATE_LOG);
		list.put(INVALID_WAIT.getId(), INVALID_WAIT);
		list.put(UNSUPPORTED_WAIT.getId(), UNSUPPORTED_WAIT);
		list.put(PARAM_DESCR_ELF.getId(), PARAM_DESCR_ELF);
		// The upload, download and cleanup status messages from here on are the ones
		// RemoteFileProcessor logs.
		list.put(UPLOADING_FILE.getId(), UPLOADING_FILE);
		list.put(UPLOADING_DIRECTORY.getId(), UPLOADING_DIRECTORY);
		list.put(DOWNLOADING_FILE.getId(), DOWNLOADING_FILE);
		list.put(DOWNLOADING_DIRECTORY.getId(), DOWNLOADING_DIRECTORY);
		list.put(UPLOADING_COMPLETED.getId(), UPLOADING_COMPLETED);
		list.put(DOWNLOADING_COMPLETED.getId(), DOWNLOADING_COMPLETED);
		list.put(MIMB_HOME_PATH_NOT_SET.getId(), MIMB_HOME_PATH_NOT_SET);
		list.put(DOWNLOADING_FAILED.getId(), DOWNLOADING_FAILED);
		list.put(DELETING_REMOTE_FILE_FAILED.getId(), DELETING_REMOTE_FILE_FAILED);
	}
}
