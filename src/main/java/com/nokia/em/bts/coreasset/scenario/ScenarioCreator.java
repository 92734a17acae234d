/*
 * Lists, for each kind of job, one or more factory methods. Each takes the job's listener or
 * callback plus its settings and returns a Scenario, whose start and stop are the only controls
 * that return type offers. Overloads differ only in which settings they accept, so a caller picks
 * the variant whose parameters it has. This interface fixes no defaults for the settings that a
 * shorter variant leaves out. Because every method returns the plain Scenario type, callers see no
 * job-specific type.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaCallback;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTarget;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.VswrMonitorCallback;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulParams;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulTarget;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationMode;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupConfig;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestSpec;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioCallback;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioCallback2;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.RfTestCase;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.DataMonitorListener;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestCallback;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningCallback;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationMode;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationRequest;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileSetListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSelection;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSource;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSpec;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsManagementListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwCommand;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwDevice;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItem;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQuery;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ResponseHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioRunnerCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusQueryCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.TrsListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FallbackHandler;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FileNameFilter;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountOptions;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountType;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareManagementListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareTarget;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFileEntry;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioController;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioReporter;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogConfig;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogHandler;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogTarget;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** The create methods through which the host starts every scenario; ScenarioFactory implements them. */
public interface ScenarioCreator {

  /**
   * Takes only the CommissioningCallback and no settings.
   */
  Scenario createCommissioning(CommissioningCallback callback);

  /**
   * Takes the config together with three nested FrequencyDifferenceConfig types: a band, a range
   * and options.
   */
  Scenario createFrequencyDifferenceAnalysis(FrequencyDifferenceConfig config, FrequencyDifferenceConfig.FrequencyBand band, FrequencyDifferenceConfig.FrequencyRange range, FrequencyDifferenceConfig.FrequencyOptions options);

  /**
   * Takes the same arguments as the previous method, without the FrequencyOptions.
   */
  Scenario createFrequencyDifferenceAnalysisWithoutOptions(FrequencyDifferenceConfig config, FrequencyDifferenceConfig.FrequencyBand band, FrequencyDifferenceConfig.FrequencyRange range);

  /**
   * Takes a ScenarioControl with its nested Direction and EnableState values, plus int btsId and
   * subsysId.
   */
  Scenario createBtsStateScenario(ScenarioControl sc, ScenarioControl.Direction dir, int btsId, int subsysId, ScenarioControl.EnableState state);

  /**
   * Takes one HwDevice and a boolean enable.
   */
  Scenario createHwBtsScenario(HwDevice device, boolean enable);

  /**
   * The listener is the gpsmanagement ScenarioCallback, written fully qualified because the
   * btstests ScenarioCallback is the one imported under that simple name.
   */
  Scenario createGpsManagement(com.nokia.em.bts.coreasset.scenario.gpsmanagement.ScenarioCallback listener, int messageID, boolean rawMsg);

  /**
   * Unlike createGpsManagement, this takes a GpsManagementListener and an int message id, with no
   * raw flag.
   */
  Scenario createGpsReset(GpsManagementListener listener, int msgId);

  /**
   * The tech log variants share a ScenarioController. This one adds a string id, an int btsId and
   * a Map<Long, Long>, the same map type that ScenarioIdResponse carries.
   */
  Scenario createTechLogWithFilter(ScenarioController sc, String id, int btsId, Map<Long, Long> deleteMap);

  /**
   * Takes an int id instead of a string, with a list of LogFileEntry, the element type that
   * ScenarioRequest also carries.
   */
  Scenario createTechLogByNodeType(ScenarioController sc, int id, List<LogFileEntry> listLogFiles);

  /**
   * createTechLog and createTechLogFilter have the same parameter list, so only the method name
   * tells them apart at a call site.
   */
  Scenario createTechLog(ScenarioController sc, String id);

  Scenario createTechLogFilter(ScenarioController sc, String id);

  /**
   * The filter string comes before the int id here.
   */
  Scenario createTechLogFilterWithId(ScenarioController sc, String filter, int id);

  /**
   * The AntennaTarget variants take a message id alone or with a boolean; createAntennaConfig2
   * instead takes an antenna index with a float tilt and a float rssi.
   */
  Scenario createAntennaReset(AntennaTarget target, int msgId);

  Scenario createAntennaConfig2(AntennaTarget target, int antennaIndex, float tilt, float rssi);

  Scenario createAntennaBoolean(AntennaTarget target, int msgId, boolean value);

  /**
   * The AntennaCallback variants take a message id or type with values. This one uses a boxed
   * Float and a Byte[], so the gain and the payload elements may be null.
   */
  Scenario createAntennaConfigPayload(AntennaCallback antennaCallback, int msgType, Float gain, Byte[] payload);

  /**
   * Takes two floats, named up and down.
   */
  Scenario createAntennaConfigAngles(AntennaCallback callback, int msgId, float upValue, float downValue);

  Scenario createAntennaIntValue(AntennaCallback antennaCallback, int msgId, int value);

  /**
   * Takes an int state and a float rssi.
   */
  Scenario createAntennaState(AntennaCallback antennaCallback, int msgType, int state, float rssi);

  /**
   * files is a raw Map, so this signature does not fix its key and value types; fileAsAttachment
   * is a plain boolean.
   */
  Scenario createPerformanceJob(FallbackHandler fallbackHandler, FileTransferCallback callback, String jobId, Map files, boolean fileAsAttachment);

  /**
   * Puts a FileNameFilter in front of the createPerformanceJob parameters, with the
   * FallbackHandler named handler.
   */
  Scenario createPerformanceJobWithFilter(FileNameFilter fileNameFilter, FallbackHandler handler, FileTransferCallback callback, String jobId, Map files, boolean fileAsAttachment);

  /**
   * Takes a FrequencyDataSelection with a FileTransferCallback.
   */
  Scenario createFrequencyDifference(FrequencyDataSelection fds, FileTransferCallback callback);

  /**
   * The software transfer variants take a java.io.File and a statusFile flag; the second variant
   * adds a SoftwareTarget between the callback and the file.
   */
  Scenario createSoftwareFileTransfer(FileTransferCallback callback, File file, boolean statusFile);

  Scenario createSoftwareFileTransferWithTarget(FileTransferCallback callback, SoftwareTarget target, File file, boolean statusFile);

  /**
   * Takes only a FileTransferCallback, the same single argument as createSoftwareDownload.
   */
  Scenario createSoftwareScenario(FileTransferCallback callback);

  /**
   * ScenarioListener is imported from licencemanagement, so the fully qualified listener type in
   * the next four methods is the same type as here.
   */
  Scenario createLicenceStringScenario(ScenarioListener listener, String licence);

  /**
   * These variants add a timeout, a key filter or a collection id; createLicenceScenario takes the
   * listener alone.
   */
  Scenario createLicenceScenarioWithTimeout(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, long timeout);

  Scenario createLicenceScenarioForKey(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, String filterOnKey);

  Scenario createLicenceScenario(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener);

  Scenario createLicenceScenario2(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, String licenceCollectionId);

  /**
   * The three FrequencyDataSpec methods differ only in that createFrequencyDifferenceStep adds an
   * int fstep.
   */
  Scenario createFrequencyDataScenario(FrequencyDataSpec fds);

  Scenario createFrequencyDifferenceReset(FrequencyDataSpec fds);

  Scenario createFrequencyDifferenceStep(FrequencyDataSpec fds, int fstep);

  /**
   * The createBtsTest3 family passes scripts and other lists as raw Vector, so the signatures do
   * not fix their element types. This fullest form also takes timer durations, filters, node maps
   * and directories.
   */
  Scenario createBtsTest3(ScenarioCallback callback, int devId, float wait, Vector scripts, Vector timerDurations, Vector filters, Vector nodeMapVec, Vector directories, boolean checkSecurity, String scenarioName, int genericScriptID, int resetDelay);

  /**
   * Drops those four extra vectors and adds a string label after resetDelay.
   */
  Scenario createBtsTest3WithDelay(ScenarioCallback callback, int devId, float wait, Vector scripts, boolean checkSecurity, String scenarioName, int genericScriptID, int resetDelay, String label);

  /**
   * Same as the previous method, without the float wait.
   */
  Scenario createBtsTest3NoDelay(ScenarioCallback callback, int devId, Vector scripts, boolean checkSecurity, String scenarioName, int genericScriptID, int resetDelay, String label);

  /**
   * Also drops checkSecurity.
   */
  Scenario createBtsTest3Named(ScenarioCallback callback, int devId, Vector scripts, String scenarioName, int genericScriptID, int resetDelay, String label);

  /**
   * Takes a node list Vector in place of scripts, placed before the device id.
   */
  Scenario createBtsTest3Vector(ScenarioCallback callback, Vector nodeList, int devId, String scenarioName, int genericScriptID, int resetDelay, String label);

  /**
   * Takes a ScenarioCallback2 rather than a ScenarioCallback, with an archive name and an int
   * techLogId.
   */
  Scenario createBtsTest4(ScenarioCallback2 callback, String archiveName, int techLogId);

  /**
   * Takes a BtsTestDefinition with its nested Level and a session name. createBtsTest2 takes the
   * same definition with a long techLogId in place of the level, where createBtsTest4 uses an int.
   */
  Scenario createBtsStartup(BtsTestDefinition controller, BtsTestDefinition.Level level, String sessionName);

  /**
   * The RF test variants take either a list of RfTestCase or a single case, each with the nested
   * TestListener.TestConstants test type.
   */
  Scenario createRfTestScenario(TestListener listener, TestListener.TestConstants testType, List<RfTestCase> allTestCases);

  Scenario createRfTestScenarioSingle(TestListener listener, TestListener.TestConstants testType, RfTestCase singleTestCase);

  Scenario createBtsTest2(BtsTestDefinition controller, long techLogId, String sessionName);

  Scenario createBtsTestCheck(BtsTestSpec spec);

  Scenario createBtsTest5(ScenarioCallback callback, BtsTestScenario scenario);

  /**
   * Takes both callback kinds, ScenarioCallback and ScenarioCallback2, with int btsIndex,
   * waitingDelay, timeoutSeconds and repeatPeriod and a long procedure.
   */
  Scenario createBtsScenarioRunner(ScenarioCallback callback, ScenarioCallback2 callbackParam, int btsIndex, int waitingDelay, int timeoutSeconds, long procedure, int repeatPeriod);

  Scenario createHwItemScenario(HwItem item, int index);

  /**
   * Here procedure is an int, not a long as in createBtsScenarioRunner, and mode is a string.
   */
  Scenario createBtsScenarioByMode(ScenarioCallback callback, ScenarioCallback2 callbackParam, int procedure, int targetId, String mode, int repeatPeriod);

  /**
   * The createBtsScenario family shares callback, targetId, printTechLog, scenarioTimeout and a
   * long isTimeSynch. Flagged variants append a boolean, and the WithString and WithLong variants
   * add fields before it.
   */
  Scenario createBtsScenario(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong);

  Scenario createBtsScenarioFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, boolean unlockActivation);

  Scenario createBtsScenarioWithString(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, int hwItemMode, String htmlSub);

  Scenario createBtsScenarioWithStringFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, int hwItemMode, String htmlSub, boolean unlockActivation);

  /**
   * The WithFloat pair takes btsid as a float where the others take a long btsIdLong, followed by
   * a long progressStatus.
   */
  Scenario createBtsScenarioWithFloat(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, float btsid, long progressStatus);

  Scenario createBtsScenarioWithFloatFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, float btsid, long progressStatus, boolean unlockActivation);

  /**
   * createBtsScenarioAlt and createBtsScenarioReordered have the same parameter list as
   * createBtsScenario, and AltFlagged matches Flagged, so only the name selects between them.
   */
  Scenario createBtsScenarioAlt(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong);

  Scenario createBtsScenarioAltFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, boolean unlockActivation);

  Scenario createBtsScenarioReordered(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong);

  Scenario createBtsScenarioWithLong(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime);

  Scenario createBtsScenarioWithLongFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, boolean unlockActivation);

  Scenario createBtsScenarioWithLongString(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, int hwItemMode, String htmlSub);

  /**
   * The Toggled and Checked methods, both ending in a boolean redStart, have identical parameter
   * lists, as do WithLongString and WithLongStringPlain, so call sites must choose by name.
   */
  Scenario createBtsScenarioWithLongStringFlaggedToggled(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, int hwItemMode, String htmlSub, boolean redStart);

  Scenario createBtsScenarioWithLongStringPlain(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, int hwItemMode, String htmlSub);

  Scenario createBtsScenarioWithLongStringFlaggedChecked(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, int hwItemMode, String htmlSub, boolean redStart);

  /**
   * WithLongAlt matches WithLong parameter for parameter, and WithLongAltFlagged matches
   * WithLongFlagged.
   */
  Scenario createBtsScenarioWithLongAlt(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime);

  Scenario createBtsScenarioWithLongAltFlagged(ScenarioCallback callback, int targetId, int printTechLog, int scenarioTimeout, long isTimeSynch, long btsIdLong, long startTime, boolean unlockActivation);

  /**
   * The WithText methods take a string command, then optionally an int psi, and then a range.
   */
  Scenario createBtsScenarioWithText(ScenarioCallback callback, int targetId, String unknownCommand);

  Scenario createBtsScenarioWithTextCount(ScenarioCallback callback, int targetId, String unknownCommand, int psi);

  Scenario createBtsScenarioWithTextRange(ScenarioCallback callback, int targetId, String unknownCommand, int psi, int range);

  /**
   * The runner variants with text take a string mode and an int genericId. The next variant adds
   * scriptId, and createBtsScenarioRunnerFull adds six more settings, ending in a string
   * timeStamp.
   */
  Scenario createBtsScenarioRunnerWithText(ScenarioCallback callback, ScenarioCallback2 callbackParam, int btsIndex, String mode, int genericId, int repeatPeriod);

  Scenario createBtsScenarioRunnerWithTextAndId(ScenarioCallback callback, ScenarioCallback2 callbackParam, int btsIndex, String mode, int genericId, int repeatPeriod, int scriptId);

  /**
   * Takes every setting in one Map<String, Object>, so neither the names nor the value types are
   * checked at compile time.
   */
  Scenario createBtsScenarioRunnerFromMap(Map<String, Object> map);

  Scenario createBtsScenarioRunnerFull(ScenarioCallback callback, ScenarioCallback2 callbackParam, int btsIndex, String mode, int genericId, int repeatPeriod, int scriptId, boolean isCustomScriptId, int programDatMode, int btsNumber, int interval, int scriptIdMax, String timeStamp);

  /**
   * Takes a BtsTest and a boxed Boolean addTimer, which may therefore be null.
   */
  Scenario createScenarioInitializer(BtsTest btsTest, Boolean addTimer);

  Scenario createBatteryBackup(BatteryBackupConfig config);

  Scenario createFrequencyDataPoller(FrequencyDataSource fds);

  Scenario createSoftwareDownload(FileTransferCallback callback);

  /**
   * The reset variants all take a BtsTest. One adds a boxed Boolean isMultiple, one adds three
   * boolean flags and one adds an int index.
   */
  Scenario createResetScenario2(BtsTest test, Boolean isMultiple);

  Scenario createResetScenario(BtsTest test);

  Scenario createResetScenarioWithFlags(BtsTest test, boolean restartOnFail, boolean waitReset, boolean waitRestart);

  Scenario createResetScenarioWithIndex(BtsTest test, int index);

  Scenario createChangeRunner(ChangeResultHandler resultHandler);

  /**
   * Takes a callback, an int device id and a verbose flag, then seven ints covering rack, ports,
   * site, check interval and two tech log stream ids.
   */
  Scenario createCabinetScenario(CabinetTestCallback callback, int deviceId, boolean verbose, int rackId, int portId, int defaultPort, int defaultSiteId, int checkInterval, int rackTechLogSystemStreamId, int shelfTechLogSystemStreamId);

  /**
   * createFileOperationRange adds a long size to the mode, id and start address, the same id,
   * start and size values that FileOperationMessage holds.
   */
  Scenario createFileOperation(FileOperationMode mode, int id, long startAddr);

  Scenario createFileOperationRange(FileOperationMode mode, int id, long startAddr, long size);

  Scenario createFileSetTransfer(FileSetListener listener, int id);

  /**
   * The FileTransferListener variants grow in steps: first a checksum flag, then a transfer id,
   * folder name and file name, then a long timeout. createFileTransferChecked stops after the
   * checksum flag.
   */
  Scenario createFileTransfer(FileTransferListener listener, int transferMode, String path);

  Scenario createFileTransferWithChecksum(FileTransferListener listener, int transferMode, String path, boolean checksum, String transferId, String folderName, String fileName);

  Scenario createFileTransferWithTimeout(FileTransferListener listener, int transferMode, String path, boolean checksum, String transferId, String folderName, String fileName, long timeout);

  Scenario createFileTransferChecked(FileTransferListener listener, int transferMode, String path, boolean checksum);

  Scenario createAntennaFile(FileTransferCallback callback, File file);

  /**
   * createHwManagement is overloaded on whether a device string follows the int iotype;
   * createHwManagementWithSource takes an address string instead.
   */
  Scenario createHwManagement(ResultHandler resultHandler, int iotype, String device);

  Scenario createHwManagement(ResultHandler resultHandler, int iotype);

  Scenario createHwManagementWithSource(ResultHandler resultHandler, String address);

  /**
   * Takes an HwOperation with its nested Type, the same type that ScenarioMessage can carry.
   */
  Scenario createHwScenario(HwOperation operation, HwOperation.Type type);

  Scenario createTrsScenario(TrsListener listener, String address);

  Scenario createScenarioRunner(ScenarioResultHandler handler, boolean changeStatus, String queueName);

  /**
   * Takes an HwQuery with an int id, a device name and the nested HwQuery.Type.
   */
  Scenario createHwQueryScenario(HwQuery query, int ioableId, String deviceName, HwQuery.Type type);

  /**
   * The tech log transfer variants share target, callback, folder and parameters. They differ in
   * copyRetain, in the list of tech log names and in skip or loop flags, and
   * createTechLogFileScenario puts the list before copyRetain.
   */
  Scenario createTechLogFileTransfer(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain, List<String> techLogList);

  Scenario createTechLogFileTransferWithSkip(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain, List<String> techLogList, boolean skip);

  Scenario createTechLogFileTransferNoList(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain);

  Scenario createTechLogFileTransferFlags(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean loop, boolean skip);

  Scenario createTechLogFileScenario(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, List<String> techLogList, boolean copyRetain);

  /**
   * Takes the same TechLogConfig list type that ScenarioRequestMessage carries; createTechLogFiles
   * takes the handler alone.
   */
  Scenario createTechLogFileRequest(TechLogHandler handler, List<TechLogConfig> config);

  Scenario createTechLogFiles(TechLogHandler handler);

  /**
   * Takes a FileOperationRequest and a list of parameter strings.
   */
  Scenario createFileOperationList(FileOperationRequest request, List<String> parameters);

  Scenario createTechLogScenario(ScenarioReporter reporter);

  /**
   * Names a file set by string and takes the target directory as a File, unlike
   * createFileSetTransfer, which takes an int id.
   */
  Scenario createFileSetTransferNamed(FileSetListener listener, String fileSetName, File targetDirectory);

  Scenario createSfpDataMonitor(DataMonitorListener callback);

  /**
   * Antennas are given as a list of Integer; the second variant adds an int interval between the
   * list and the callback.
   */
  Scenario createVswrMonitor(List<Integer> antennas, VswrMonitorCallback callback);

  Scenario createVswrMonitorWithInterval(List<Integer> antennas, int interval, VswrMonitorCallback callback);

  Scenario createHwState(ResponseHandler handler, HwCommand command);

  Scenario createStatusQuery(StatusQueryCallback scenarioCallback);

  Scenario createScenarioRunnerWithOptions(ScenarioRunnerCallback callback);

  /**
   * Adds three booleans to the callback that createScenarioRunnerWithOptions takes alone.
   */
  Scenario createScenarioRunnerWithFlags(ScenarioRunnerCallback callback, boolean updateConfig, boolean overwrite, boolean apply);

  Scenario createSoftwareManagement(SoftwareManagementListener scenarioCallback);

  /**
   * Takes an AuthenticationMode with name and password strings.
   */
  Scenario createAuthentication(AuthenticationMode action, String name, String password);

  Scenario createServiceAccountStats(ServiceAccountType action, ServiceAccountOptions options);

  /**
   * Both backhaul methods take a BackhaulTarget; createBackhaulRetrying adds a retry flag and
   * createBackhaulSingleShot adds a BackhaulParams.
   */
  Scenario createBackhaulRetrying(BackhaulTarget target, boolean retryOnFailure);

  Scenario createBackhaulSingleShot(BackhaulTarget target, BackhaulParams params);
}
