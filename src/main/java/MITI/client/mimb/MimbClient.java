/*
 * Runs a metadata conversion from the command line by chaining an import bridge and an export
 * bridge through MimbUtil.executeMimb, on a client built from a home path or from a service URL.
 * main first lets CommandLineOption.process dispatch each argument to one of the nested option
 * classes, which fill the static fields below; only then does it read those fields to build the
 * import and export clients. It calls execute, deinitializes the clients in a finally block, maps
 * each exception type to a log message and exits with -1 unless the conversion succeeded. execute
 * builds each side's parameter array from the bridge's own parameter list, filtered by the user's
 * name=value options. It runs one pass when both sides share a client, or two passes through a
 * temporary XML file when they do not, with RemoteFileProcessor objects wrapped around each run.
 */
package MITI.client.mimb;

import MITI.messages.MimbClient.MBCL;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.util.CommandLineOption;
import MITI.util.log.MIRLogger;
import MITI.util.log.PrintStreamLogEventHandler;
import MITI.util.text.MessageLiteral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.rpc.ServiceException;

public class MimbClient {

	/**
	 * Language code sent with every bridge information request made by prepareBridgeParameters.
	 */
	public static final String LANGUAGE = "en";
	
	/**
	 * Set by -iu. When it is null or empty, main builds the import client from mimbHomePath
	 * instead of a URL.
	 */
	private static String importBridgeUrl = null;
	/**
	 * Set by -hp. main requires it only when no import URL is given, and otherwise still passes it
	 * to a locally built export client.
	 */
	private static String mimbHomePath = null;
	private static String importBridgeId = null;
	/**
	 * Filled by the -o options with name to value pairs. Only keys that match a parameter
	 * identifier of the import bridge are ever sent.
	 */
	private static HashMap importBridgeOptions = new HashMap();
	
	/**
	 * Set by -eu. If it is left unset while the import URL is also unset, or if it equals the
	 * import URL, the export side reuses the import client.
	 */
	private static String exportBridgeUrl = null;
	private static String exportBridgeId = null;
	private static HashMap exportBridgeOptions = new HashMap();
	
	/**
	 * Set by -il and -el. In execute they only take effect for a side whose client is not local.
	 */
	private static boolean useLocalFilesForImport = false;
	private static boolean useLocalFilesForExport = false;
	
	/**
	 * BASIC unless -v names another level.
	 */
	private static ValidationLevelType validationLevel = ValidationLevelType.BASIC;
	/**
	 * System.out until -l replaces it with a file stream, which main closes at the end.
	 */
	private static PrintStream logStream = System.out;
	/**
	 * Set by -w and checked to be non-negative. It is passed unchanged to every executeMimb call.
	 */
	private static int maxWaitTimeout = 0;

	/**
	 * Set by any help key. main prints the usage text and exits with 0 before any client is built.
	 */
	private static boolean needHelp = false;

	/**
	 * The table that drives both parsing and usage output, which lists the options in this order.
	 * The two BridgeParameterOption entries receive the map fields declared above them, so those
	 * maps already exist when this static initializer runs.
	 */
	private static CommandLineOption options[] = new CommandLineOption[] {
		new HelpOption(),
		new BridgeBinPathOption(),
		new ImportBridgeUrlOption(),
		new ImportBridgeIdOption(),
		new BridgeParameterOption(
			importBridgeOptions, 
			new String[] { "-o", "--importOption" }, 
			MBCL.PARAM_DESCR_O.toString()
			),
		new ExportBridgeUrlOption(),
		new ExportBridgeIdOption(),
		new BridgeParameterOption(
			exportBridgeOptions, 
			new String[] { "-p", "--exportOption" }, 
			MBCL.PARAM_DESCR_P.toString()
			),
		new ImportLocalFilesOption(),
		new ExportLocalFilesOption(),
		new ValidationLevelOption(),
		new LogOption(),
		new WaitOption()
	};

	/**
	 * Prints the two title lines, then one line per entry in options: its display keys followed by
	 * its description.
	 */
	private static void printUsage() {
		System.out.println(MBCL.TITLE1.toString());
		System.out.println(MBCL.TITLE2.toString());
		for (int i=0; i<options.length; i++) {
			System.out.println(options[i].getDisplayKeys() + " " + options[i].getDescription());
		}		
	}
	
	/**
	 * Overload for callers that already hold the bridge information responses. It takes the ids
	 * from those responses and passes the responses on, so prepareBridgeParameters skips the
	 * remote lookup for both sides.
	 */
	public static boolean execute(
			boolean isImportLocal,
			MITI.sf.client.axis.MimbClient importClient,
			GetBridgeInformationResponse importBridge,
			Map importOptions,
			boolean isExportLocal,
			MITI.sf.client.axis.MimbClient exportClient,
			GetBridgeInformationResponse exportBridge,
			Map exportOptions,
			MimbUtil.Log logger,
			boolean useLocalFilesForImport,
			boolean useLocalFilesForExport,
			ValidationLevelType validationLevel,
			int maxWaitTimeout
		) throws ServiceException, IOException {
		return execute(
			isImportLocal,
			importClient,
			importBridge.getBridgeIdentifier(),
			importBridge,
			importOptions,
			isExportLocal,
			exportClient,
			exportBridge.getBridgeIdentifier(),
			exportBridge,
			exportOptions,
			logger,
			useLocalFilesForImport,
			useLocalFilesForExport,
			validationLevel,
			maxWaitTimeout	
			);
	}
	
	/**
	 * Overload used by main. It passes null bridge information, so each side's parameter
	 * definitions are fetched from its own client.
	 */
	public static boolean execute(
			boolean isImportLocal,
			MITI.sf.client.axis.MimbClient importClient,
			String importBridgeId,
			Map importOptions,
			boolean isExportLocal,
			MITI.sf.client.axis.MimbClient exportClient,
			String exportBridgeId,
			Map exportOptions,
			MimbUtil.Log logger,
			boolean useLocalFilesForImport,
			boolean useLocalFilesForExport,
			ValidationLevelType validationLevel,
			int maxWaitTimeout
		) throws ServiceException, IOException {
		return execute(
			isImportLocal,
			importClient,
			importBridgeId,
			null,
			importOptions,
			isExportLocal,
			exportClient,
			exportBridgeId,
			null,
			exportOptions,
			logger,
			useLocalFilesForImport,
			useLocalFilesForExport,
			validationLevel,
			maxWaitTimeout	
			);
	}

	/**
	 * Shared body of both execute overloads. It returns true only when every executeMimb call it
	 * makes succeeds. Local-file processors are collected before any run starts, and each
	 * processor is preprocessed before the run on its client and postprocessed after it, with that
	 * run's success flag.
	 */
	private static boolean execute(
			boolean isImportLocal,
			MITI.sf.client.axis.MimbClient importClient,
			String importBridgeId,
			GetBridgeInformationResponse importBridge,
			Map importOptions,
			boolean isExportLocal,
			MITI.sf.client.axis.MimbClient exportClient,
			String exportBridgeId,
			GetBridgeInformationResponse exportBridge,
			Map exportOptions,
			MimbUtil.Log log,
			boolean useLocalFilesForImport,
			boolean useLocalFilesForExport,
			ValidationLevelType validationLevel,
			int maxWaitTimeout
		) throws ServiceException, IOException {

		// The list stays null unless local files were requested for a side whose client is not
		// local. A null list makes pre- and postprocessing skip that side, and it also makes
		// prepareBridgeParameters create no processors.
		ArrayList onImportFiles = null;
		if (useLocalFilesForImport && !isImportLocal)
			onImportFiles = new ArrayList();

		// Both parameter arrays are built before anything runs, so a failed bridge lookup throws
		// before any file has been processed.
		BridgeParameterType[] importParams = 
			prepareBridgeParameters(importClient, importBridgeId, DirectionType.IMPORT, importBridge, importOptions, onImportFiles);

		ArrayList onExportFiles = null;
		if (useLocalFilesForExport && !isExportLocal)
			onExportFiles = new ArrayList();

		BridgeParameterType[] exportParams = 
			prepareBridgeParameters(exportClient, exportBridgeId, DirectionType.EXPORT, exportBridge, exportOptions, onExportFiles);
		
		boolean success = false; 
		// This is a reference comparison. main passes the same instance when the URLs match or
		// when both are unset, which allows a single import-to-export run.
		if (importClient == exportClient) {
			
			// Files for both sides go through the one shared client, all before the run and all
			// after it.
			preProcessFiles(importClient, onImportFiles);
			preProcessFiles(importClient, onExportFiles);
			success = MimbUtil.executeMimb(
				importClient,
				validationLevel,
				importBridgeId,
				importParams,
				exportBridgeId,
				exportParams,
				log,
				10,
				maxWaitTimeout, // Timeout
				null
			);
			postProcessFiles(importClient, onImportFiles, success);
			postProcessFiles(importClient, onExportFiles, success);
		}
		else {
		
			// Different clients cannot pass the model directly, so the import client writes it to
			// this temporary local file through the MetaIntegrationXml bridge, and the export
			// client then reads it back.
			File tmpXmiFile = File.createTempFile("mimb", ".xml");
			tmpXmiFile.deleteOnExit();
			
			// The same temporary path becomes the File parameter of the MetaIntegrationXml bridge,
			// on the export side of the first run and on the import side of the second.
			BridgeParameterType[] xmiImportParams = new BridgeParameterType[1];
			xmiImportParams[0] = new BridgeParameterType();
			xmiImportParams[0].setBridgeParameterIdentifier("File");
			xmiImportParams[0].set_value(tmpXmiFile.getAbsolutePath());
			// The list is created even without -il, so the intermediate file is always handled by
			// the import client's processing, in WRITE mode.
			if (onImportFiles == null)
				onImportFiles = new ArrayList();
			onImportFiles.add(new RemoteFileProcessor(OpenModeType.WRITE, TypeType.FILE, xmiImportParams[0]));
			
			// On the second run the intermediate file is an input, hence READ mode on the export
			// client's list.
			BridgeParameterType[] xmiExportParams = new BridgeParameterType[1];
			xmiExportParams[0] = new BridgeParameterType();
			xmiExportParams[0].setBridgeParameterIdentifier("File");
			xmiExportParams[0].set_value(tmpXmiFile.getAbsolutePath());
			if (onExportFiles == null)
				onExportFiles = new ArrayList();
			onExportFiles.add(new RemoteFileProcessor(OpenModeType.READ, TypeType.FILE, xmiExportParams[0]));

			// First pass, on the import client: the user's import bridge writes into the
			// intermediate file. The import list now holds the user's transferable files plus the
			// temporary file.
			preProcessFiles(importClient, onImportFiles);
			success = MimbUtil.executeMimb(
				importClient,
				validationLevel,
				importBridgeId,
				importParams,
				"MetaIntegrationXml", 
				xmiImportParams,
				log,
				10,
				maxWaitTimeout, // Timeout
				null
			);
			postProcessFiles(importClient, onImportFiles, success);
			
			// The second pass runs only if the first succeeded. Otherwise false is returned and
			// the export-side files are never preprocessed.
			if (success) {
				preProcessFiles(exportClient, onExportFiles);
				success = MimbUtil.executeMimb(
					exportClient,
					validationLevel,
					"MetaIntegrationXml", 
					xmiExportParams,
					exportBridgeId,
					exportParams,
					log,
					10,
					maxWaitTimeout, // Timeout
					null
				);
				postProcessFiles(exportClient, onExportFiles, success);
			}
		}
		// The single run's result, or the second run's, or false when the first pass failed.
		return success;
	}

	public static void main(String[] args) {

		try {
			// Every IllegalArgumentException thrown during parsing leads to the message, the usage
			// text and exit code 1. The option classes throw it for a malformed name=value pair,
			// an unknown validation level, a bad wait value and a log file that cannot be opened.
			CommandLineOption.process(args, 0, options);
		}
		catch (IllegalArgumentException ex) {
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(1);
		}

		// Help is honored only after the whole command line has parsed without error.
		if (needHelp) {
			printUsage();
			System.exit(0);
		}

		boolean success = false;
		try {
		
			MITI.sf.client.axis.MimbClient importClient;
			boolean isImportLocal = false;
			// A null or empty URL selects a client built from the home path. It gets the log
			// stream only when the global log level is at least DEBUG.
			if (importBridgeUrl == null || importBridgeUrl.length() == 0) {
				if (mimbHomePath == null) {
					// Caught by the IllegalArgumentException handler below, which prints the usage
					// text. success stays false, so the process exits with -1 rather than 1.
					throw new IllegalArgumentException(MBCL.MIMB_HOME_PATH_NOT_SET.getMessage());
				}
				importClient = new MITI.sf.client.axis.MimbClient(
					mimbHomePath,
					(MIRLogger.getGlobalLevel() >= MessageLiteral.DEBUG) ? logStream : null
				);
				isImportLocal = true;
			}
			else {
				importClient = new MITI.sf.client.axis.MimbClient(importBridgeUrl);
			}
			
			boolean isExportLocal = false;
			MITI.sf.client.axis.MimbClient exportClient = null;
			// The clients are deinitialized in the finally block below, also when the export
			// client cannot be created after the import client was.
			try {
			// Example outcomes: both URLs unset shares the client; equal URLs share it; only the
			// import URL set gives a separate export client built from mimbHomePath; only the
			// export URL set gives a separate remote export client. An empty import URL with no
			// export URL also gives a separate local export client, because "" is not null.
			if ((exportBridgeUrl == null && importBridgeUrl == null) || 
				(exportBridgeUrl != null && (exportBridgeUrl.equals(importBridgeUrl)))
			) {
				exportClient = importClient;
				isExportLocal = isImportLocal;
			}
			else {
				if (exportBridgeUrl == null || exportBridgeUrl.length() == 0) {
					// Unlike the import branch, this client is always built with a null log
					// stream.
					exportClient = new MITI.sf.client.axis.MimbClient(mimbHomePath, null);
					isExportLocal = true;
				}
				else {
					exportClient = new MITI.sf.client.axis.MimbClient(exportBridgeUrl);
				}
			}
			
				success = 
					execute(
						isImportLocal,
						importClient,
						importBridgeId,
						importBridgeOptions,
						isExportLocal,
						exportClient,
						exportBridgeId,
						exportBridgeOptions,
						new MimbUtil.PrintStreamLog(logStream),
						useLocalFilesForImport,
						useLocalFilesForExport,
						validationLevel,
						maxWaitTimeout
					);
			}
			finally {
				if (importClient != null) {
					importClient.deinit();
				}
				// A shared client is deinitialized only once.
				if (exportClient != null && exportClient != importClient) {
					exportClient.deinit();
				}
			}
		}
		catch (MimbErrorResponse ex) {
			// Every handler only logs or prints. success stays false in each case, so the exit
			// below is taken.
			MBCL.EXECUTION_FAILED.log(MIRLogger.getLogger(), ex, ex.getErrorCode());
		}
		catch (MimbAgentFault ex) {
			MBCL.SERVICE_FAILED.log(MIRLogger.getLogger(), ex, ex.getErrorMessage());
		}
		catch (RemoteException ex) {
			MBCL.CANT_CONNECT.log(MIRLogger.getLogger(), ex, ex.getMessage());
		}
		catch (IOException ex) {
			MBCL.COMMUNICATION_ERROR.log(MIRLogger.getLogger(), ex, ex.getMessage());
		}
		catch (IllegalArgumentException ex) {
			System.err.println(ex.getMessage());
			printUsage();
		}
		catch (Exception ex) {
			MBCL.GENERAL_FAILURE.log(MIRLogger.getLogger(), ex, ex.getMessage());
		}
		
		// Only a stream opened by -l is closed; System.out is left open.
		if (logStream != System.out) {
			logStream.close();
		}
		
		// When the run succeeds, main returns normally instead of calling exit.
		if (!success) {
			System.exit(-1);
		}
	}

	/**
	 * Calls preprocess on each processor in list order. A null list means nothing to do, and the
	 * first exception stops the loop and propagates.
	 */
	private static void preProcessFiles(MITI.sf.client.axis.MimbClient client, ArrayList onFiles)
	throws RemoteException, ServiceException, IOException {
		if (onFiles == null)
			return;
		for (int i = 0; i < onFiles.size(); i++) {
			RemoteFileProcessor processor = (RemoteFileProcessor)onFiles.get(i);
			processor.preprocess(client);
		}
	}

	/**
	 * Passes the run's outcome to every processor in list order, so each one can act on success or
	 * failure. A null list is skipped.
	 */
	private static void postProcessFiles(MITI.sf.client.axis.MimbClient client, ArrayList onFiles, boolean success)
	throws RemoteException, ServiceException, IOException {
		if (onFiles == null)
			return;
		for (int i = 0; i < onFiles.size(); i++) {
			RemoteFileProcessor processor = (RemoteFileProcessor)onFiles.get(i);
			processor.postprocess(client, success);
		}
	}

	/**
	 * Returns one parameter for each bridge parameter definition that has a user value, in the
	 * bridge's definition order. User keys that match no definition are dropped silently. For
	 * example, -o File=in.xml -o Foo=1 yields only File if the bridge defines no Foo.
	 */
	private static BridgeParameterType[] prepareBridgeParameters(
			MITI.sf.client.axis.MimbClient client,
			String bridgeId,
			DirectionType direction,
			GetBridgeInformationResponse bridgeInfo,
			Map options,
			Collection onFiles
		) throws RemoteException, ServiceException {
			
		// The remote lookup happens only when the caller supplied no bridge information.
		if (bridgeInfo == null) {			
			bridgeInfo = client.getMimb().getBridgeInformation(
				new GetBridgeInformationRequest(bridgeId, direction, null, LANGUAGE, null),
				null
			);			
		}
		
		ArrayList bridgeParams = new ArrayList();
		for (int i=0; i<bridgeInfo.getBridgeParameter().length; i++) {
        
			GetBridgeInformationResponseBridgeParameter bip = 
				bridgeInfo.getBridgeParameter()[i];
			
			// Values come from BridgeParameterOption, which always stores Strings. A definition
			// without a user value is left out, so the bridge applies whatever it does for absent
			// parameters.
			String value = (String)options.get(bip.getBridgeParameterIdentifier());		            
			if (value != null) {
            	
				BridgeParameterType bp = 
					new BridgeParameterType();
				bp.setBridgeParameterIdentifier(bip.getBridgeParameterIdentifier());
				bp.set_value(value);
				bridgeParams.add(bp);

				// A processor is added only when file handling was requested for this side and the
				// parameter is a transferable file or directory. It receives the same parameter
				// object that goes into the returned array, so anything it sets during
				// preprocessing reaches the bridge call.
				if (onFiles != null &&
					(TypeType.FILE.equals(bip.getType()) ||
					 TypeType.DIRECTORY.equals(bip.getType())) &&
					 bip.isTransferable()
				) {
					OpenModeType openMode = bip.getOpenMode();
					// A DEFAULT open mode becomes READ for an import bridge, whose files are
					// inputs, and WRITE for an export bridge, whose files are outputs.
					if (OpenModeType.DEFAULT.equals(openMode)) {
						if (DirectionType.IMPORT.equals(direction))
							openMode = OpenModeType.READ;
						else
							openMode = OpenModeType.WRITE;
					}
					onFiles.add(new RemoteFileProcessor(openMode, bip.getType(), bp));
				}			
			}
		}
		// Copies the raw list into the typed array that executeMimb takes.
		BridgeParameterType[] result = new BridgeParameterType[bridgeParams.size()];
		for (int i=0; i<bridgeParams.size(); i++) {
			result[i] = (BridgeParameterType)bridgeParams.get(i);            	
		}
		return result;
	}

    /**
     * Help switch, selected by any of five spellings. It takes no value.
     */
    private static class HelpOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-?", "--?", "/?", "-h", "--help"};
    	    
    	public HelpOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_H.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
        	// Only records the request; main acts on it after parsing finishes.
        	needHelp = true;
            return 0;
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }
        
        protected boolean isHelpOption() {
        	return true;
        }
    }
        
    /**
     * -iu <url>: sets the import service URL.
     */
    private static class ImportBridgeUrlOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-iu", "--importURL"};
    	    
    	public ImportBridgeUrlOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_IU.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            // args[index] is the value that follows the key. The check ensures one value is
            // available before it is read.
            checkArgsCount(key, args, index, 1);
            importBridgeUrl = args[index];
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

    /**
     * -hp <path>: sets the home path used to build local clients.
     */
    private static class BridgeBinPathOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-hp", "--homePath"};
    	    
    	public BridgeBinPathOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_HP.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            mimbHomePath = args[index];
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }
    }

	/**
	 * -i <id>: the import bridge identifier, declared mandatory.
	 */
	private static class ImportBridgeIdOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-i", "--import"};
    	    
    	public ImportBridgeIdOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_I.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            importBridgeId = args[index];
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return true;
        }

    }

	/**
	 * -eu <url>: sets the export service URL. Its relation to the import URL decides whether the
	 * client is shared.
	 */
	private static class ExportBridgeUrlOption extends CommandLineOption {

		private static final String[] KEYS = new String[] {"-eu", "--exportURL"};
    	    
		public ExportBridgeUrlOption() {
		}

		public String getDescription() {
	    	return MBCL.PARAM_DESCR_EU.toString();
		}

		/**
		 * Processes the option and returns the number of arguments it consumed
		 */
		protected int processOption(String key, String[] args, int index) {
			checkArgsCount(key, args, index, 1);
			exportBridgeUrl = args[index];
			return 1; 
		}

		/**
		 * Checks if option may be used multiple times within a single command
		 */
		protected boolean canRepeat() {
			return false;
		}
		
		/**
		 * Returns array of string values used to specify the option in the command line.
		 */
		protected String[] getSupportedKeys() {
			return KEYS;
		}
			
		protected boolean isMandatory() {
			return false;
		}
	}

	/**
	 * -e <id>: the export bridge identifier, declared mandatory.
	 */
	private static class ExportBridgeIdOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-e", "--export"};
    	    
    	public ExportBridgeIdOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_E.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            exportBridgeId = args[index];
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return true;
        }

    }

    /**
     * Repeatable name=value option. One instance serves -o and writes to the import map, another
     * serves -p and writes to the export map.
     */
    private static class BridgeParameterOption extends CommandLineOption {

		private HashMap bridgeOptions;
    	private String[] keys;
    	private String description;
    	    
    	public BridgeParameterOption(HashMap bridgeOptions, String keys[], String description) {
    		this.bridgeOptions = bridgeOptions;
    		this.keys = keys;
    		this.description = description;
    	}

	    public String getDescription() {
	    	return description;
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            String arg = args[index];            
            int indexOf = arg.indexOf("=");
            // Rejects a value with no '=' (index -1) and one that starts with '=' (index 0), so
            // the name is at least one character before trimming.
            if (indexOf < 1) {
            	throw new IllegalArgumentException(MBCL.INVALID_PARAM_FORMAT.getMessage(arg));	
            }
            // The split is at the first '=', so "File=a=b" stores "a=b" under "File". Repeating a
            // name keeps only the last value.
            String name = arg.substring(0, indexOf).trim();
            String value = arg.substring(indexOf+1).trim(); 
            bridgeOptions.put(name, value);
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return true;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return keys;
	    }
	        
        protected boolean isMandatory() {
        	return true;
        }

    }

    /**
     * -il: requests file processing for the import side.
     */
    private static class ImportLocalFilesOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-il", "--importLocalFiles"};
    	    
    	public ImportLocalFilesOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_ILF.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            useLocalFilesForImport = true;
            return 0; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

    /**
     * -el: the same request for the export side.
     */
    private static class ExportLocalFilesOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-el", "--exportLocalFiles"};
    	    
    	public ExportLocalFilesOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_ELF.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            useLocalFilesForExport = true;
            return 0; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

	/**
	 * -v <level>: chooses the validation level passed to every run.
	 */
	private static class ValidationLevelOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-v", "--validation"};
    	    
    	public ValidationLevelOption() {
    	}

	    public String getDescription() {
	    	// Lists the three accepted levels in the help text.
	    	return MBCL.PARAM_DESCR_V.toString(
				"{ " +
				ValidationLevelType.ADVANCED.toString() + " | " +
				ValidationLevelType.BASIC.toString() + " | " +
				ValidationLevelType.NONE.toString() +
				" }"
			);
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            String levelStr = args[index];
            // The match is case-insensitive against each level's string form, and any other value
            // is rejected.
            if (ValidationLevelType.ADVANCED.toString().equalsIgnoreCase(levelStr))
				validationLevel = ValidationLevelType.ADVANCED;
            else if (ValidationLevelType.BASIC.toString().equalsIgnoreCase(levelStr))
				validationLevel = ValidationLevelType.BASIC;
            else if (ValidationLevelType.NONE.toString().equalsIgnoreCase(levelStr))
				validationLevel = ValidationLevelType.NONE;
			else
				throw new IllegalArgumentException(MBCL.UNSUPPORTED_VALIDATION_LEVEL.getMessage(levelStr));
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

    private static class LogOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-l", "--logFile"};
    	    
    	public LogOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_L.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
			String logFilePath = args[index];
			File logFile = new File(logFilePath);
			try {
				// Opening the file truncates any existing content. A file that cannot be opened
				// becomes an IllegalArgumentException, so main prints the usage text and exits
				// with 1.
				logStream = new PrintStream(new FileOutputStream(logFile));
				MIRLogger logger = MIRLogger.getLogger();
				// Removing every existing handler first means log events go only to the file from
				// then on.
				logger.removeAllHandlers();
				logger.addHandler(new PrintStreamLogEventHandler(logStream));
			}
			catch (IOException ex) {
				throw new IllegalArgumentException(MBCL.CANT_CREATE_LOG.getMessage(ex.getMessage()));
			}
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

	/**
	 * -w <n>: sets the wait limit passed as the timeout to executeMimb.
	 */
	private static class WaitOption extends CommandLineOption {

    	private static final String[] KEYS = new String[] {"-w", "--waitForCompletion"};
    	    
    	public WaitOption() {
    	}

	    public String getDescription() {
	    	return MBCL.PARAM_DESCR_W.toString();
	    }

        /**
         * Processes the option and returns the number of arguments it consumed
         */
        protected int processOption(String key, String[] args, int index) {
            checkArgsCount(key, args, index, 1);
            try {
            	// Non-numeric input becomes an IllegalArgumentException. A negative number is
            	// refused below, while 0 is accepted and is also the default.
            	maxWaitTimeout = Integer.parseInt(args[index]);
            }
			catch (NumberFormatException ex) {
            	throw new IllegalArgumentException(MBCL.INVALID_WAIT.getMessage(args[index]));
			}
			if (maxWaitTimeout < 0)
				throw new IllegalArgumentException(MBCL.UNSUPPORTED_WAIT.getMessage(maxWaitTimeout));
            return 1; 
        }

        /**
         * Checks if option may be used multiple times within a single command
         */
        protected boolean canRepeat() {
            return false;
        }
		
	    /**
	     * Returns array of string values used to specify the option in the command line.
	     */
	    protected String[] getSupportedKeys() {
	    	return KEYS;
	    }
	        
        protected boolean isMandatory() {
        	return false;
        }

    }

}
