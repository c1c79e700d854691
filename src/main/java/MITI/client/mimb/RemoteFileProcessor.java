package MITI.client.mimb;

import MITI.messages.MimbClient.MBCL;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Helper class to perform uploading bridge parameters or/and downloading file parameters from the
 * mimb server.
 */
public class RemoteFileProcessor {

  /**
   * Set once per instance, here and in the constructor; openMode decides in both preprocess and
   * postprocess whether the parameter is uploaded, downloaded or only given a temporary remote
   * location.
   */
  private OpenModeType openMode;
  /**
   * Remote handle returned by preprocess and later passed to the download and delete calls; it
   * stays null until preprocess succeeds, so postprocess must run after it.
   */
  private String handle = null;
  private TypeType parameterType;
  private BridgeParameterType parameter;
  
  /**
   * The only constructor.
   * 
   * @param openMode one of the values defined in <code>OpenModeType</code>.
   * @param parameterType <code>TypeType.FILE</code> or <code>TypeType.DIRECTORY</code>.
   * @param parameter a file or directory option to process.
   */
  public RemoteFileProcessor(OpenModeType openMode, TypeType parameterType, BridgeParameterType parameter) {
    this.openMode = openMode;
    this.parameterType = parameterType;
    this.parameter = parameter;
  }

  /**
   * Depending on the open mode uploads bridge file or directory to the remote server
   * or creates a temporary one there.
   * 
   * @param client an object that provides the remote connection.
   * @throws RemoteException thrown by the remote connection.
   * @throws ServiceException thrown by the remote connection.
   * @throws IOException thrown if input/output error occurs.
   */
  public void preprocess(MITI.sf.client.axis.MimbClient client) throws RemoteException, ServiceException, IOException {
    // DEFAULT has no upload or download meaning, so it is rejected before any remote call is made.
    if (OpenModeType.DEFAULT.equals(openMode)) {
      throw new IllegalStateException("Default mode must not be used in this context.");
    }

    // The client-specified text is preferred for log messages; an empty or null value falls back
    // to the parameter value so the log line still names something.
    String location = parameter.getClientSpecifiedText();
    if(location == null || location.length() == 0) {
    	location = parameter.get_value();
    }
    
    // Readable parameters are uploaded, the others only get a temporary remote location.
    if (OpenModeType.READ.equals(openMode) || OpenModeType.READWRITE.equals(openMode)) {
      if (TypeType.FILE.equals(parameterType)) {
      	MBCL.UPLOADING_FILE.log(location);
        // The handle from the upload identifies the remote copy; READWRITE later downloads back
        // through this same handle.
        handle = MimbUtil.uploadFile(client, parameter);
      }
      else if (TypeType.DIRECTORY.equals(parameterType)) {
      	MBCL.UPLOADING_DIRECTORY.log(location);
        handle = MimbUtil.uploadDirectory(client, parameter);
      }
      else {
      	// Any type other than FILE or DIRECTORY fails here, before the completion message is
      	// logged and with handle left unset.
      	throw new IllegalStateException("Unexpected option type: " + parameterType);
      }
    	MBCL.UPLOADING_COMPLETED.log();
    }
    else {
      if (TypeType.FILE.equals(parameterType)) {
      	MBCL.DOWNLOADING_FILE.log(location);
        // WRITE mode uploads nothing; it only reserves a remote temporary file whose handle
        // postprocess downloads from.
        handle = MimbUtil.createTempFile(client, parameter);
      }
      else if (TypeType.DIRECTORY.equals(parameterType)) {
      	MBCL.DOWNLOADING_DIRECTORY.log(location);
        handle = MimbUtil.createTempDir(client, parameter);
      }
      else {
      	throw new IllegalStateException("Unexpected option type: " + parameterType);
      }
    	// This logs completion of creating the temporary location, reusing the download message
    	// because the content is fetched in postprocess.
    	MBCL.DOWNLOADING_COMPLETED.log();
    }
  }

  /**
   * Depending on the open mode downloads bridge file or directory from the remote server,
   * then removes the temporary remote file or directory.
   * 
   * @param client an object that provides the remote connection.
   * @param throwOnFailure whether remote failures are rethrown instead of logged.
   * @throws ServiceException thrown by the remote connection.
   * @throws IOException thrown if input/output error occurs.
   */
  public void postprocess(MITI.sf.client.axis.MimbClient client, boolean throwOnFailure) throws ServiceException, IOException {
    // Repeats the preprocess check so postprocess never uses a handle that preprocess could not
    // have set.
    if (OpenModeType.DEFAULT.equals(openMode)) {
      throw new IllegalStateException("Default mode must not be used in this context.");
    }

    String location = parameter.getClientSpecifiedText();
    if(location == null || location.length() == 0) {
    	location = parameter.get_value();
    }
    RemoteException failure = null;
    // Only writable parameters are downloaded.
    if (OpenModeType.WRITE.equals(openMode) || OpenModeType.READWRITE.equals(openMode)) {
      if (TypeType.FILE.equals(parameterType)) {
      	MBCL.DOWNLOADING_FILE.log(location);
        try {
        	// The destination is the raw client-specified text, not the fallback location used for
        	// logging, so an empty client text is passed through unchanged.
        	MimbUtil.downloadFile(client, parameter.getClientSpecifiedText(), handle);
        	MBCL.DOWNLOADING_COMPLETED.log();
        }
        catch (RemoteException e) {
        	// When throwOnFailure is false, a failed download is only logged; otherwise it is
        	// rethrown after the temporary file cleanup below.
        	if(throwOnFailure) {
        		failure = e;
        	}
        	else {
        		MBCL.DOWNLOADING_FAILED.log(e.getMessage());
        	}
        }
      }
      else if (TypeType.DIRECTORY.equals(parameterType)) {
      	MBCL.DOWNLOADING_DIRECTORY.log(location);
        try {
        	MimbUtil.downloadDirectory(client, parameter.getClientSpecifiedText(), handle);
        	MBCL.DOWNLOADING_COMPLETED.log();
        }
        catch (RemoteException e) {
        	if(throwOnFailure) {
        		failure = e;
        	}
        	else {
        		MBCL.DOWNLOADING_FAILED.log(e.getMessage());
        	}
        }
      }
      else {
      	// An unexpected type throws here and skips the cleanup step, because the exception is not
      	// a RemoteException.
      	throw new IllegalStateException("Unexpected option type: " + parameterType);
      }
    }

    // Remove temporary files and directories from the server.
    try {
	    // Cleanup runs in every mode, including READ, since preprocess created a remote temporary
	    // object in all non-default modes.
	    if (TypeType.FILE.equals(parameterType)) {
	      client.getFileaccess().deleteTemporaryFile(new DeleteTemporaryFileRequest(handle));
	    }
	    else if (TypeType.DIRECTORY.equals(parameterType)) {
	      client.getFileaccess().deleteTemporaryDirectory(new DeleteTemporaryDirectoryRequest(handle));
	    }
	    else {
	      throw new IllegalStateException("Unexpected option type: " + parameterType);
	    }
    }
    catch (RemoteException e) {
    	// Cleanup failures follow the same rethrow-or-log rule as download failures; when logged,
    	// the remote temporary object is left in place.
    	if(throwOnFailure) {
    		throw e;
    	}
    	MBCL.DELETING_REMOTE_FILE_FAILED.log(e.getMessage());
    }
    if (failure != null) {
    	throw failure;
    }
  }

}
