package stub;

import MITI.sf.client.axis.gen.ExecuteRequest;
import MITI.sf.client.axis.gen.ExecutionStatusType;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetExecutionStatusResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbBindingImpl;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ValidationLevelType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the agent's Mimb port: describes the bridges and runs an import bridge and an
 * export bridge, each run in a thread of its own.
 */
public class MimbService extends MimbBindingImpl {

	private static final Map<String, Run> runs = new ConcurrentHashMap<>();
	private static final AtomicInteger lastRun = new AtomicInteger();

	public GetBridgeInformationResponse getBridgeInformation(GetBridgeInformationRequest request, String clientIdentifier)
	throws MimbErrorResponse {
		Bridge bridge = Bridge.find(request.getBridgeIdentifier());
		return new GetBridgeInformationResponse(bridge.name(), new GetBridgeInformationResponseBridgeParameter[] {
			new GetBridgeInformationResponseBridgeParameter(bridge.parameter, bridge.type, OpenModeType.DEFAULT, true)
		});
	}

	public String execute(ExecuteRequest request) throws MimbErrorResponse {
		Bridge importBridge = Bridge.find(request.getImportBridgeIdentifier());
		Bridge exportBridge = Bridge.find(request.getExportBridgeIdentifier());
		Run run = new Run(request.getValidationLevel(),
			importBridge, importBridge.path(request.getImportBridgeParameter()),
			exportBridge, exportBridge.path(request.getExportBridgeParameter()));
		String id = "run-" + lastRun.incrementAndGet();
		runs.put(id, run);
		run.start();
		return id;
	}

	public GetExecutionStatusResponse getExecutionStatus(GetExecutionStatusRequest request) throws MimbAgentFault {
		Run run = runs.get(request.getProcessIdentifier());
		if (run == null)
			throw new MimbAgentFault("Unknown process: " + request.getProcessIdentifier());
		try {
			if (request.getWaitTime() > 0)
				run.join(request.getWaitTime() * 1000L);
		}
		catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		// The status is read before the log, so that an ended run's log is whole.
		ExecutionStatusType status = run.status;
		String[] messages;
		synchronized (run.log) {
			messages = run.log.subList(Math.min(request.getLogOffset(), run.log.size()), run.log.size())
				.toArray(new String[0]);
		}
		return new GetExecutionStatusResponse(status, messages);
	}

	private static class Run extends Thread {

		private final ValidationLevelType validationLevel;
		private final Bridge importBridge;
		private final Path importPath;
		private final Bridge exportBridge;
		private final Path exportPath;
		final List<String> log = new ArrayList<>();
		volatile ExecutionStatusType status = ExecutionStatusType.RUNNING;

		Run(ValidationLevelType validationLevel, Bridge importBridge, Path importPath, Bridge exportBridge, Path exportPath) {
			this.validationLevel = validationLevel;
			this.importBridge = importBridge;
			this.importPath = importPath;
			this.exportBridge = exportBridge;
			this.exportPath = exportPath;
			setDaemon(true);
		}

		public void run() {
			try {
				List<String> model = importBridge.read(importPath);
				log("Imported " + model.size() + " lines with " + importBridge + " from " + importPath);
				if (!ValidationLevelType.NONE.equals(validationLevel) && model.isEmpty())
					throw new Exception("Validation failed: the model is empty.");
				if (ValidationLevelType.ADVANCED.equals(validationLevel) && new HashSet<>(model).size() < model.size())
					throw new Exception("Validation failed: a line stands twice in the model.");
				exportBridge.write(exportPath, model);
				log("Exported " + model.size() + " lines with " + exportBridge + " to " + exportPath);
				status = ExecutionStatusType.SUCCEEDED;
			}
			catch (Exception ex) {
				log("Run failed: " + ex);
				status = ExecutionStatusType.FAILED;
			}
		}

		private void log(String message) {
			synchronized (log) {
				log.add(message);
			}
		}
	}
}
