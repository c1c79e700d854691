package stub;

import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.TypeType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the agent's bridges: three plain bridges, each for import and export, over a model
 * that is a list of text lines. Each has one parameter.
 */
enum Bridge {

	/** One model line a text line; blank lines are skipped on import. */
	Text("File", TypeType.FILE) {
		List<String> read(Path file) throws Exception {
			List<String> model = new ArrayList<>();
			for (String line : Files.readAllLines(file)) {
				if (!line.trim().isEmpty())
					model.add(line);
			}
			return model;
		}

		void write(Path file, List<String> model) throws Exception {
			Files.write(file, model);
		}
	},

	/** Import reads every file of the directory in name order; export writes model.txt into it. */
	TextDirectory("Directory", TypeType.DIRECTORY) {
		List<String> read(Path directory) throws Exception {
			List<Path> files;
			try (Stream<Path> list = Files.list(directory)) {
				files = list.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			List<String> model = new ArrayList<>();
			for (Path file : files)
				model.addAll(Text.read(file));
			return model;
		}

		void write(Path directory, List<String> model) throws Exception {
			Files.createDirectories(directory);
			Text.write(directory.resolve("model.txt"), model);
		}
	},

	/** &lt;Model&gt;&lt;Element&gt;line&lt;/Element&gt;...&lt;/Model&gt; */
	MetaIntegrationXml("File", TypeType.FILE) {
		List<String> read(Path file) throws Exception {
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(file.toFile()).getElementsByTagName("Element");
			List<String> model = new ArrayList<>();
			for (int i = 0; i < elements.getLength(); i++)
				model.add(elements.item(i).getTextContent());
			return model;
		}

		void write(Path file, List<String> model) throws Exception {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			org.w3c.dom.Node root = document.appendChild(document.createElement("Model"));
			for (String line : model)
				root.appendChild(document.createElement("Element")).setTextContent(line);
			TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(document), new StreamResult(file.toFile()));
		}
	};

	final String parameter;
	final TypeType type;

	Bridge(String parameter, TypeType type) {
		this.parameter = parameter;
		this.type = type;
	}

	abstract List<String> read(Path path) throws Exception;

	abstract void write(Path path, List<String> model) throws Exception;

	static Bridge find(String id) throws MimbErrorResponse {
		for (Bridge bridge : values()) {
			if (bridge.name().equals(id))
				return bridge;
		}
		throw new MimbErrorResponse("UNKNOWN_BRIDGE");
	}

	/** The path that the bridge's parameter names among the given ones. */
	Path path(BridgeParameterType[] parameters) throws MimbErrorResponse {
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			String value = parameters[i].get_value();
			if (parameter.equals(parameters[i].getBridgeParameterIdentifier()) && value != null && !value.isEmpty())
				return Paths.get(value);
		}
		throw new MimbErrorResponse("MISSING_PARAMETER");
	}
}
