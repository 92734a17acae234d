/*
 * Asks the BTS for tech log uploads, one request per file name. The constructors fix the names,
 * taken either from LogFileEntry lists grouped by file name or from a single filter, together with
 * the log type and node type. start runs execute on a CleanupTask. For each name, execute opens a
 * scenario id, sends a ScenarioRequest and waits up to 60 s for the answer, and it stops early on
 * a final status. The last status goes to reportResult. The task's finished step then deletes the
 * last scenario id and clears running, so start can be called again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class TechLogCollectionScenario implements Scenario {
	Logger logger;

	BtsConnection connection;

	private ScenarioController controller;

	private List<LogFileEntry> logFiles;

	private BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

	/**
	 * Each key of fileIDs becomes one LogFileEntry with its length and with tlToUpload as its
	 * name, so all of them go out in one request. A key mapped to null throws when its length is
	 * unboxed.
	 */
	public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, String tlToUpload, int logType, Map<Long, Long> fileIDs) {		
		this(btsCon, ctrl, logType, null);
		
		logFiles = new ArrayList<LogFileEntry>();
		
		// Only logs a warning when tlToUpload differs from STRINGS[20]; the entries are built
		// either way.
		if (!tlToUpload.equals(STRINGS[20])) {
			logger.warn(STRINGS[19] + tlToUpload);
		}
		
		for (long id: fileIDs.keySet()) {
			long len = fileIDs.get(id);
			logFiles.add(new LogFileEntry(id, len, tlToUpload));
		}
	}
	
	public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, String tlToUpload, int logType, Map<Long, Long> fileIDs, BtsMessage.NodeType nodeType) {
		this(btsCon, ctrl, tlToUpload, logType, fileIDs);
		this.nodeType = nodeType;
	}

	/**
	 * A null logFile puts execute in filter mode, where the single name sent is the filter.
	 */
	public TechLogCollectionScenario(final BtsConnection btsCon, ScenarioController ctrl, int logType, List<LogFileEntry> logFile) {
		logger = Logger.getLogger(this.getClass());
		
		connection = btsCon;
		controller = ctrl;
		logFiles = logFile;
		selectType(logType);
	}

    public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, int logType, List<LogFileEntry> logFile, BtsMessage.NodeType nodeType) {
        this(btsCon, ctrl, logType, logFile);
        this.nodeType = nodeType;
    }

    /**
     * Log type is fixed at 1. The filter is assigned after delegation, by which time its null
     * field initialiser has already run.
     */
    public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, String allFilter) {
		this(btsCon, ctrl, 1, null);
		
		filter = allFilter;
	}

    public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, String allFilter, BtsMessage.NodeType nodeType) {
        this(btsCon, ctrl, 1, null);
        
        filter = allFilter;
        this.nodeType = nodeType;
    }

    public TechLogCollectionScenario(BtsConnection btsCon, ScenarioController ctrl, BtsMessage.NodeType nodeType, String allFilter, int logType) {
        this(btsCon, ctrl, logType, null, nodeType);
        filter = allFilter;
    }
	
	/**
	 * Log types 1 to 4 each pick one type string; any other number is only logged, and techLogType
	 * keeps its initial value.
	 */
	private void selectType(int logType) {
		if (logType == 1) {
			techLogType = STRINGS[16];
			return;
		}

		if (logType == 2) {
			techLogType = STRINGS[12];
			return;
		}

		if (logType == 3) {
			techLogType = STRINGS[11];
			return;
		}

		if (logType == 4) {
			techLogType = STRINGS[14];
			return;
		}

		logger.error(STRINGS[15] + logType + STRINGS[17] + STRINGS[13] + STRINGS[18]);
	}

	/**
	 * Field initialisers run before the body of the constructor that calls super, so selectType
	 * overwrites this value afterwards.
	 */
	private String techLogType = STRINGS[0];
	
	boolean running = false;

	private String filter = null;

	/**
	 * Id of the latest request; CleanupTask.finished deletes it after the run.
	 */
	int scenarioId;

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("")
	};

	/**
	 * Decodes a scrambled string constant; every character is XORed with a repeating five-value mask.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int n = 0;
		// The length check keeps the do-while from reading chars[0] when there is no character. As
		// an example of the mask cycle, position 7 gives 7 % 5 = 2 and mask 97.
		if (chars.length > 0) do {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 6;
					break;
			}
			chars[n] = (char) (chars[n] ^ mask);
			n++;
		} while (n < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Stop the scenario.
	 */
	@Override
    public boolean stop() {
      // Only logs and always returns true; a running execute is not interrupted.
      logger.debug(STRINGS[1]);
      return true;
    }

	/**
	 * Goes through the files and gets a set of the names
	 **/
	private Set<String> collectNames(List<LogFileEntry> logF) {
		// A HashSet drops repeats, so a name shared by several entries is requested once, and the
		// names come in no fixed order.
		Set<String> names = new HashSet<String>();

		if(logF != null) {

			for (LogFileEntry elem : logF) {
				names.add(elem.getFileName());
			}

		} else {
			// In filter mode the only name is the filter, and filterByName later returns an empty
			// list for it.
			names.add(filter);
		}
		return names;
	}

	/**
	 * Filters only the LogFileEntries with the same filename as name
	 */
	private List<LogFileEntry> filterByName(String name, List<LogFileEntry> logF) {
		// For entries named a, b, a and the name a, the result holds the two a entries in list
		// order; a null list gives an empty result.
		List<LogFileEntry> cut = new LinkedList<LogFileEntry>();

		if(logF != null) {

			for (LogFileEntry elem : logF) {
				if (elem.getFileName().equals(name)) {
					cut.add(elem);
				}
			}
		}
		return cut;
	}

	/**
	 * Returns true for the status codes that end the upload loop
	 **/
	private boolean endsUpload(int status) {
		// execute sets 28 itself when no ScenarioResponse arrives, and 68 when an ErrorMessage2
		// arrives; 117 comes only from a response.
		return status == 28
				|| status == 68 ||
				status == 117;
	}

    public BtsMessage.NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(BtsMessage.NodeType nodeType) {
        this.nodeType = nodeType;
    }

	protected Object execute() {
		logger.debug(STRINGS[4]);
		// -1 means no request has been made yet, and it is what reportResult gets when there are
		// no names, as with an empty entry list.
		int status = -1;
		
        // When offline, nothing is sent and the controller gets 85 at once.
        if (CoreAssetUtil.isOffline()) {
            logger.debug(STRINGS[7]);
            controller.reportResult(85);
            return true;            
        }


		Set<String> logFileNames = collectNames(logFiles);
		for (String currentName : logFileNames) {
			// The previous name's id is deleted before a new one is created, and the last id is
			// left for CleanupTask.finished.
			if (status != -1) { // the previous name's scenario is done
				connection.deleteScenario(scenarioId);
			}
			List<LogFileEntry> namedFiles = filterByName(currentName, logFiles);

			scenarioId = connection.createScenario();
			ScenarioRequest message = new ScenarioRequest(scenarioId,
					currentName, techLogType, namedFiles, nodeType);

			connection.sendToBTS(message);

			// Waits at most 60000 ms; a null result fails both instanceof tests and lands in the
			// last branch, as does any other message type.
			BtsMessage rawResp = connection.receiveFromBTS(scenarioId, 60000L);
			if (rawResp instanceof ScenarioResponse) {
				ScenarioResponse receivedData = (ScenarioResponse) rawResp;
				logger.debug(STRINGS[6]);
				status = receivedData.getStatus();
			} else if (rawResp instanceof ErrorMessage2) {
				logger.debug(STRINGS[5]);
				status = 68;
			} else {
				logger.debug(STRINGS[3]);
				status = 28;
			}

			// Example: with names a and b, a answers status 0, so the loop goes on, deletes a's id
			// and sends b; if b gets no reply, status becomes 28, the loop breaks and
			// reportResult(28) follows.
			if (endsUpload(status)) {
				break;
			}
		}

		// Only the last status reached is reported, not one per name.
		controller.reportResult(status);
		logger.debug(STRINGS[2]);
		return true;
	}

	/**
	 * Static, so it reaches the scenario only through owner; its own decode uses other masks for
	 * MESSAGE.
	 */
	private static class CleanupTask extends BackgroundTask {

		private static final String MESSAGE = decode("");

		final TechLogCollectionScenario owner;

		CleanupTask(TechLogCollectionScenario backRef) {
			owner = backRef;
		}

		/**
		 * Decodes a scrambled string constant; every character is XORed with a repeating five-value mask.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			int n = 0;
			if (chars.length > 0) do {
				int mask;
				switch (n % 5) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 111;
						break;
					default:
						mask = 60;
						break;
				}
				chars[n] = (char) (chars[n] ^ mask);
				n++;
			} while (n < chars.length);
			return new String(chars).intern();
		}

		@Override
		protected Object construct() {
			return owner.execute();
		}

		@Override
		protected void finished() {
			owner.logger.debug(MESSAGE);
			// Deletes only the last request's id; the ids of earlier names were already deleted
			// inside execute.
			owner.connection.deleteScenario(owner.scenarioId);
			// Cleared only here, so start keeps throwing until the background run has finished.
			owner.running = false;
		}
	}

	/**
	 * Start the scenario.
	 */
	@Override
	public void start() {
		logger.trace(STRINGS[9]);
		
		if (running) {
			logger.debug(STRINGS[10]);
			throw new IllegalStateException(STRINGS[8]);
		}
		// Set before the task is started, so the flag covers the whole run.
		running = true;
		new CleanupTask(this).start();
	}
}
