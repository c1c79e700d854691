package stub;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.axis.utils.XMLUtils;
import org.apache.axis.WSDDEngineConfiguration;

/**
 * Stand-in for the bridge agent, which can't be had here. It serves the Mimb and FileAccess ports of
 * src/main/wsdl/Mimb.wsdl on 127.0.0.1 and prints its base URL as the first line of its output.
 * Usage: MimbAgent [port]; no port takes any free one.
 */
public class MimbAgent {

	/** Holds the temporary files and directories of FileAccess. */
	static Path temporaryFolder;

	public static void main(String[] args) throws Exception {
		temporaryFolder = Files.createTempDirectory("mimb-agent");
		temporaryFolder.toFile().deleteOnExit();
		ServerSocket socket = new ServerSocket(
			args.length > 0 ? Integer.parseInt(args[0]) : 0, 50, InetAddress.getByName("127.0.0.1"));
		SimpleAxisServer server = new SimpleAxisServer();
		server.setServerSocket(socket);
		// Read from the Axis jar, so that no server-config.wsdd is written into the working folder.
		server.setMyConfig(new FileProvider(AxisServer.class.getResourceAsStream("/org/apache/axis/server/server-config.wsdd")));

		String wsdd = new String(
			MimbAgent.class.getResourceAsStream("/MITI/sf/client/axis/gen/deploy.wsdd").readAllBytes(),
			StandardCharsets.UTF_8)
			.replace("MITI.sf.client.axis.gen.MimbBindingImpl", MimbService.class.getName())
			.replace("MITI.sf.client.axis.gen.FileAccessBindingImpl", FileAccessService.class.getName());
		WSDDDocument document = new WSDDDocument(
			XMLUtils.newDocument(new ByteArrayInputStream(wsdd.getBytes(StandardCharsets.UTF_8))));
		AxisServer engine = server.getAxisServer();
		document.deploy(((WSDDEngineConfiguration) engine.getConfig()).getDeployment());
		engine.refreshGlobalOptions();

		server.start();
		System.out.println("http://127.0.0.1:" + socket.getLocalPort() + "/axis/services");
		System.out.flush();
	}
}
