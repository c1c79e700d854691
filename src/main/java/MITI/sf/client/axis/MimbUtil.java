package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.CreateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.CreateTemporaryFileRequest;
import MITI.sf.client.axis.gen.CreateTemporaryResponse;
import MITI.sf.client.axis.gen.ExecuteRequest;
import MITI.sf.client.axis.gen.ExecutionStatusType;
import MITI.sf.client.axis.gen.GetExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetExecutionStatusResponse;
import MITI.sf.client.axis.gen.ListTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.ReadTemporaryFileRequest;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.axis.gen.WriteTemporaryFileRequest;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.stream.Stream;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;

/**
 * Runs bridges on an agent and moves files to and from its temporary files and directories.
 */
public class MimbUtil {

	/**
	 * Receives the log lines of a run.
	 */
	public interface Log {
		void log(String message);
	}

	public static class PrintStreamLog implements Log {

		private PrintStream out;

		public PrintStreamLog(PrintStream out) {
			this.out = out;
		}

		public void log(String message) {
			out.println(message);
		}
	}

	/**
	 * Runs the import bridge and the export bridge on the client's agent and waits for the run to
	 * end, handing each log line of the run to log.
	 * 
	 * @param pollInterval the longest the agent is asked to wait in one status request, in seconds.
	 * @param maxWaitTimeout the longest the run is waited for, in seconds; 0 waits without limit.
	 * @param processIdentifier receives the run's identifier unless it is null.
	 * @return true when the run succeeded; false when it failed or did not end in time.
	 */
	public static boolean executeMimb(
			MimbClient client,
			ValidationLevelType validationLevel,
			String importBridgeId,
			BridgeParameterType[] importParams,
			String exportBridgeId,
			BridgeParameterType[] exportParams,
			Log log,
			int pollInterval,
			int maxWaitTimeout,
			StringHolder processIdentifier
		) throws RemoteException, ServiceException {
		String id = client.getMimb().execute(
			new ExecuteRequest(validationLevel, importBridgeId, importParams, exportBridgeId, exportParams));
		if (processIdentifier != null)
			processIdentifier.value = id;

		// The 1000L keeps the product in long, so a large timeout cannot overflow int. When
		// maxWaitTimeout is 0, end is computed but never read.
		long end = System.currentTimeMillis() + maxWaitTimeout * 1000L;
		int offset = 0;
		while (true) {
			int waitTime = pollInterval;
			if (maxWaitTimeout > 0)
				waitTime = (int)Math.min(waitTime, (end - System.currentTimeMillis() + 999) / 1000);
			GetExecutionStatusResponse status = 
				client.getMimb().getExecutionStatus(new GetExecutionStatusRequest(id, offset, Math.max(waitTime, 0)));
			String[] messages = status.getLogMessage();
			for (int i = 0; messages != null && i < messages.length; i++) {
				log.log(messages[i]);
				// offset counts the lines handed to log so far and is sent with the next request.
				offset++;
			}
			// Every status other than RUNNING ends the wait, and only SUCCEEDED counts as success.
			if (!ExecutionStatusType.RUNNING.equals(status.getStatus()))
				return ExecutionStatusType.SUCCEEDED.equals(status.getStatus());
			// The deadline is checked after the status, so the lines of the last poll are still
			// logged, and a run that ended at the deadline still counts.
			if (maxWaitTimeout > 0 && System.currentTimeMillis() >= end) {
				log.log("MIMB process " + id + " did not complete in " + maxWaitTimeout + " seconds.");
				return false;
			}
		}
	}

	/**
	 * Copies the local file that the parameter names into a new temporary file of the agent, and
	 * points the parameter at it.
	 * 
	 * @return the handle of the temporary file.
	 */
	public static String uploadFile(MimbClient client, BridgeParameterType parameter)
	throws RemoteException, ServiceException, IOException {
		// The local file is read before anything is created on the agent, so a missing file fails
		// without leaving a temporary file behind.
		byte[] content = Files.readAllBytes(Paths.get(parameter.get_value()));
		String handle = createTempFile(client, parameter);
		client.getFileaccess().writeTemporaryFile(new WriteTemporaryFileRequest(handle, null, content));
		return handle;
	}

	/**
	 * Copies every file under the local directory that the parameter names into a new temporary
	 * directory of the agent, and points the parameter at it.
	 * 
	 * @return the handle of the temporary directory.
	 */
	public static String uploadDirectory(MimbClient client, BridgeParameterType parameter)
	throws RemoteException, ServiceException, IOException {
		Path directory = Paths.get(parameter.get_value());
		Object[] files;
		try (Stream<Path> walk = Files.walk(directory)) {
			// Only regular files are copied, so empty directories are not recreated. They are
			// collected before the temporary directory is made.
			files = walk.filter(Files::isRegularFile).toArray();
		}
		String handle = createTempDir(client, parameter);
		for (int i = 0; i < files.length; i++) {
			Path file = (Path)files[i];
			// Relative paths always use '/', whatever the local separator; for example, sub\a.txt
			// on Windows is sent as sub/a.txt.
			String relativePath = directory.relativize(file).toString().replace(File.separatorChar, '/');
			client.getFileaccess().writeTemporaryFile(
				new WriteTemporaryFileRequest(handle, relativePath, Files.readAllBytes(file)));
		}
		return handle;
	}

	/**
	 * Creates an empty temporary file on the agent for the parameter: its local path becomes the
	 * client specified text and the agent's path its value.
	 * 
	 * @return the handle of the temporary file.
	 */
	public static String createTempFile(MimbClient client, BridgeParameterType parameter)
	throws RemoteException, ServiceException {
		return redirect(parameter, client.getFileaccess().createTemporaryFile(new CreateTemporaryFileRequest()));
	}

	/**
	 * The same as createTempFile, for a directory.
	 */
	public static String createTempDir(MimbClient client, BridgeParameterType parameter)
	throws RemoteException, ServiceException {
		return redirect(parameter, client.getFileaccess().createTemporaryDirectory(new CreateTemporaryDirectoryRequest()));
	}

	private static String redirect(BridgeParameterType parameter, CreateTemporaryResponse temporary) {
		// The local path is saved before the value is replaced; in the other order, the local path
		// would be lost.
		parameter.setClientSpecifiedText(parameter.get_value());
		parameter.set_value(temporary.getPath());
		return temporary.getHandle();
	}

	public static void downloadFile(MimbClient client, String localPath, String handle)
	throws RemoteException, ServiceException, IOException {
		write(new File(localPath), client.getFileaccess().readTemporaryFile(new ReadTemporaryFileRequest(handle, null)));
	}

	/**
	 * Copies every file of the agent's temporary directory under the local directory.
	 */
	public static void downloadDirectory(MimbClient client, String localPath, String handle)
	throws RemoteException, ServiceException, IOException {
		// The directory is made first, so an empty listing still leaves it in place.
		new File(localPath).mkdirs();
		String[] relativePaths = 
			client.getFileaccess().listTemporaryDirectory(new ListTemporaryDirectoryRequest(handle)).getRelativePath();
		for (int i = 0; relativePaths != null && i < relativePaths.length; i++) {
			write(
				new File(localPath, relativePaths[i]),
				client.getFileaccess().readTemporaryFile(new ReadTemporaryFileRequest(handle, relativePaths[i])));
		}
	}

	private static void write(File file, byte[] content) throws IOException {
		// getAbsoluteFile gives a bare name such as out.txt a parent, the working directory;
		// parent is null only at a root.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		// Null content becomes an empty file.
		Files.write(file.toPath(), content == null ? new byte[0] : content);
	}
}
