package stub;

import MITI.sf.client.axis.gen.CreateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.CreateTemporaryFileRequest;
import MITI.sf.client.axis.gen.CreateTemporaryResponse;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.FileAccessBindingImpl;
import MITI.sf.client.axis.gen.ListTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.ListTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.ReadTemporaryFileRequest;
import MITI.sf.client.axis.gen.WriteTemporaryFileRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the agent's FileAccess port: temporary files and directories in the agent's own
 * folder, each known by its name there as its handle.
 */
public class FileAccessService extends FileAccessBindingImpl {

	public CreateTemporaryResponse createTemporaryFile(CreateTemporaryFileRequest request) throws MimbAgentFault {
		try {
			return created(Files.createTempFile(MimbAgent.temporaryFolder, "file", ".tmp"));
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public CreateTemporaryResponse createTemporaryDirectory(CreateTemporaryDirectoryRequest request) throws MimbAgentFault {
		try {
			return created(Files.createTempDirectory(MimbAgent.temporaryFolder, "directory"));
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public void writeTemporaryFile(WriteTemporaryFileRequest request) throws MimbAgentFault {
		Path file = resolve(request.getHandle(), request.getRelativePath());
		try {
			Files.createDirectories(file.getParent());
			Files.write(file, request.getContent() == null ? new byte[0] : request.getContent());
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public byte[] readTemporaryFile(ReadTemporaryFileRequest request) throws MimbAgentFault {
		try {
			return Files.readAllBytes(resolve(request.getHandle(), request.getRelativePath()));
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public ListTemporaryDirectoryResponse listTemporaryDirectory(ListTemporaryDirectoryRequest request) throws MimbAgentFault {
		Path directory = resolve(request.getHandle(), null);
		try (Stream<Path> walk = Files.walk(directory)) {
			return new ListTemporaryDirectoryResponse(walk.filter(Files::isRegularFile)
				.map(file -> directory.relativize(file).toString().replace(File.separatorChar, '/'))
				.sorted().toArray(String[]::new));
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public void deleteTemporaryFile(DeleteTemporaryFileRequest request) throws MimbAgentFault {
		try {
			Files.delete(resolve(request.getHandle(), null));
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	public void deleteTemporaryDirectory(DeleteTemporaryDirectoryRequest request) throws MimbAgentFault {
		try (Stream<Path> walk = Files.walk(resolve(request.getHandle(), null))) {
			List<Path> paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
			for (Path path : paths)
				Files.delete(path);
		}
		catch (IOException ex) {
			throw fault(ex);
		}
	}

	private static CreateTemporaryResponse created(Path path) {
		return new CreateTemporaryResponse(path.getFileName().toString(), path.toString());
	}

	private static Path resolve(String handle, String relativePath) throws MimbAgentFault {
		Path path = MimbAgent.temporaryFolder.resolve(handle);
		if (!Files.exists(path))
			throw new MimbAgentFault("Unknown handle: " + handle);
		return relativePath == null ? path : path.resolve(relativePath);
	}

	private static MimbAgentFault fault(IOException ex) {
		return new MimbAgentFault(ex.toString());
	}
}
