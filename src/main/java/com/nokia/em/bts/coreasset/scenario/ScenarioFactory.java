/*
 * Builds every kind of scenario object the ScenarioCreator interface asks for. Each one is bound
 * to the BTS connection this factory holds at the moment of the call and, for most kinds, to the
 * factory's current node type. Methods pass their arguments straight through to a scenario
 * constructor, sometimes adding fixed defaults or a label taken from the STRINGS table, which the
 * static initializer fills once when the class loads. Performance jobs share one
 * PerformanceManager that is created on first use and is handed any new connection by
 * setConnection. Static state is shared by all factory instances: the stored FileTransferInfo, the
 * toggled flag, and the pair of long-string BtsScenario methods that flip toggled or
 * CoreAssetUtil.debugFlags.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaBooleanScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaCallback;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaConfigScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaFileScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaPairScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaResetScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaStateScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTarget;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTiltGainScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.VswrMonitorCallback;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.VswrMonitorScenario;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulParams;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulTarget;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.RetryingScenario;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.SingleShotScenario;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationMode;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationScenario;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupConfig;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsArchiveFetchScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenarioRunner;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsStartupScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestCheck;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestReattachScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestRunScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario3;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestSpec;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioCallback;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioCallback2;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioInitializer;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.RfTestCase;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.RfTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.DataMonitorListener;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorScenario;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetScenario;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestCallback;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningCallback;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationListScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationMode;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationRequest;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileSetListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileSetTransferScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileTransferScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataPoller;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSelection;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSource;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDataSpec;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceAnalysis;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceResetScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceStepScenario;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsManagementListener;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsManagementScenario;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsResetScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsStateScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeRunner;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwBtsScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwCommand;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwDevice;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItem;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItemScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwManagementScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQuery;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQueryScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwStateScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ResponseHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioResultHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioRunner;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioRunnerCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioRunnerWithOptions;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusQueryCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusQueryScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.TrsListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.TrsScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceFileScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceStringScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FallbackHandler;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FileNameFilter;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceJob;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceManager;
import com.nokia.em.bts.coreasset.scenario.reset.ResetScenario;
import com.nokia.em.bts.coreasset.scenario.reset.ResetScenarioRepeat;
import com.nokia.em.bts.coreasset.scenario.reset.RetryingResetScenario;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountOptions;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountType;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.Stats;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareDownloadScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareFileTransferScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareManagementListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareManagementScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareTarget;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFileEntry;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioController;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioReporter;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogCollectionScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogConfig;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileTransfer;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFilesScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFilterScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogHandler;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogTarget;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps no per-scenario state, so each create call returns a new object and one factory can build
 * many scenarios of the same kind. Because connection and nodeType are read at call time, a
 * scenario keeps the values that were current when it was created. Later calls to setConnection or
 * setNodeType do not reach scenarios that already exist.
 */
public class ScenarioFactory implements ScenarioCreator
{
   /**
    * Handed to every scenario this factory builds. Nothing in this class checks it for null, so a
    * null connection is passed on as given.
    */
   private BtsConnection connection;
   /**
    * Created by the first performance job request and then reused by every later job from this
    * factory. It stays null until then, and setConnection uses that null to tell whether there is
    * a manager to update.
    */
   private PerformanceManager performanceManager;
   /**
    * Defaults to BTS when the one-argument constructor is used. Most scenarios receive it as a
    * constructor argument, a few get it through a setter after construction, and some kinds are
    * built without it.
    */
   private BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;
   
   /**
    * Static, so one value is shared by every factory instance. It starts null, and
    * getFileTransferInfo returns null until setFileTransferInfo stores something.
    */
   private static FileTransferInfo fileTransferInfo = null;

   
   /**
    * Leaves nodeType at its BTS default and performanceManager unset until the first performance
    * job.
    */
   public ScenarioFactory(BtsConnection connection)
   {
      this.connection = connection;
   }
   
   /**
    * Lets the caller choose the node type up front instead of calling setNodeType afterwards. A
    * null nodeType is stored as given.
    */
   public ScenarioFactory(BtsConnection connection, BtsMessage.NodeType nodeType)
   {
      this.connection = connection;
      this.nodeType = nodeType;
   }
   
   /**
    * Scenarios created before this call keep the connection they were constructed with; only later
    * create calls use the new one.
    */
   public void setConnection(BtsConnection connection)
   {
      this.connection = connection;
      // With no manager yet there is nothing to move; the next performance job creates one with
      // the new connection.
      if (performanceManager != null) {
         // The existing manager is disposed first and then given the new connection, so the same
         // instance, not a new one, serves later jobs.
         performanceManager.dispose();
         performanceManager.setConnection(connection);
      }
   }

   /**
    * @return the nodeType
    */
   public BtsMessage.NodeType getNodeType()
   {
      return nodeType;
   }

   /**
    * @param nodeType the nodeType to set
    */
   public void setNodeType(BtsMessage.NodeType nodeType)
   {
      // Only affects scenarios created after this call; existing scenarios already hold the
      // previous value.
      this.nodeType = nodeType;
   }
   
   /**
    * Stores the reference as given, without copying. Passing null clears the shared value, so
    * getFileTransferInfo returns null again for every factory.
    */
   public static void setFileTransferInfo(FileTransferInfo info) {
      fileTransferInfo = info;
   }
   
   /** Returns a copy of the stored file transfer info, or null if none is set. */
   public static FileTransferInfo getFileTransferInfo() {
      // Checked first so that a copy is never built from an unset value.
      if (fileTransferInfo == null) return null;
      // Each call builds a fresh FileTransferInfo from the four stored fields, so callers receive
      // distinct objects, and replacing the one they got does not replace the stored value.
      return new FileTransferInfo(fileTransferInfo.getHost(), fileTransferInfo.getPort(), fileTransferInfo.getUser(), fileTransferInfo.getPassword());
   }


   /*** CommissioningScenario ***/

   @Override
   public final Scenario createCommissioning(CommissioningCallback callback)
   {
      // Commissioning takes the callback before the connection, unlike most scenarios here, and
      // receives no node type.
      return new CommissioningScenario(callback, connection);
   }

   /*** FrequencyDifferenceAnalysis ***/

   @Override
   public final Scenario createFrequencyDifferenceAnalysis(FrequencyDifferenceConfig config, FrequencyDifferenceConfig.FrequencyBand band, FrequencyDifferenceConfig.FrequencyRange range, FrequencyDifferenceConfig.FrequencyOptions options) {
      // Options are forwarded as given. The sibling method below does not pass null for them; it
      // selects a constructor that takes no options at all.
      return new FrequencyDifferenceAnalysis(connection, config, band, range, options, nodeType);
   }

   @Override
   public final Scenario createFrequencyDifferenceAnalysisWithoutOptions(FrequencyDifferenceConfig config, FrequencyDifferenceConfig.FrequencyBand band, FrequencyDifferenceConfig.FrequencyRange range) {
      return new FrequencyDifferenceAnalysis(connection, config, band, range, nodeType);
   }

   /*** BtsStateScenario ***/

   @Override
   public final Scenario createBtsStateScenario(ScenarioControl sc, ScenarioControl.Direction dir, int btsId, int subsysId, ScenarioControl.EnableState state) {
      // Both ScenarioControl values, the enable state and both ids are forwarded unchanged;
      // nothing here checks that btsId or subsysId is in range.
      return new BtsStateScenario(connection, sc, dir, btsId, subsysId, state, nodeType);
   }
   
   /*** HwBtsScenario ***/

   @Override
   public final Scenario createHwBtsScenario(HwDevice device, boolean enable) {
      return new HwBtsScenario(connection, device, enable, nodeType);
   }
   
   @Override
   public final Scenario createGpsManagement(com.nokia.em.bts.coreasset.scenario.gpsmanagement.ScenarioCallback listener, int messageID, boolean rawMsg)  {
      // The listener is the ScenarioCallback of the gpsmanagement package, written with its full
      // name because the btstests ScenarioCallback is also imported in this file.
      return new GpsManagementScenario(connection, listener, messageID, rawMsg, nodeType);
   }
   
   @Override
   public final Scenario createGpsReset(GpsManagementListener listener, int msgId) {
      // Unlike createGpsManagement, the reset scenario receives no node type.
      return new GpsResetScenario(connection, listener, msgId);
   }
   
   @Override
   public final Scenario createTechLogWithFilter(ScenarioController sc, String id, int btsId, Map<Long, Long> deleteMap)
   {
      // The three TechLogCollectionScenario methods differ only in what they pass between the
      // controller and the node type. This one passes a string id with btsId and a delete map. The
      // ByNodeType form passes an int id with an explicit list of log entries, and the plain form
      // passes a string id alone.
      return new TechLogCollectionScenario(connection, sc, id, btsId, deleteMap, nodeType);
   }
   
   @Override
   public final Scenario createTechLogByNodeType(ScenarioController sc, int id, List<LogFileEntry> listLogFiles) {
      return new TechLogCollectionScenario(connection, sc, id, listLogFiles, nodeType);
   }
   
   @Override
   public final Scenario createTechLog(ScenarioController sc, String id) {
      return new TechLogCollectionScenario(connection, sc, id, nodeType);
   }
   
   @Override
   public final Scenario createTechLogFilter(ScenarioController sc, String id) {
      return new TechLogFilterScenario(connection, sc, id, nodeType);
   }
   
   @Override
   public final Scenario createTechLogFilterWithId(ScenarioController sc, String filter, int id) {
      // The argument order differs from createTechLogFilter: the node type comes before the filter
      // string and the id here.
      return new TechLogFilterScenario(connection, sc, nodeType, filter, id);
   }
   
   @Override
   public final Scenario createAntennaReset(AntennaTarget target, int msgId) {
      return new AntennaResetScenario(connection, target, msgId, nodeType);
   }
  
   @Override
   public final Scenario createAntennaConfig2(AntennaTarget target, int antennaIndex, float tilt, float rssi) {
      // Passes the antenna index and the two float values to a tilt-and-gain scenario, unlike
      // createAntennaReset and createAntennaBoolean, which take a message id.
      return new AntennaTiltGainScenario(connection, target, antennaIndex, tilt, rssi, nodeType);
   }
   
   @Override
   public final Scenario createAntennaBoolean(AntennaTarget target, int msgId, boolean value) {
      return new AntennaBooleanScenario(connection, target, msgId, value, nodeType);
   }
   
   @Override
   public final Scenario createAntennaConfigPayload(AntennaCallback antennaCallback, int msgType, Float gain, Byte[] payload) {
      // The gain and the payload elements are boxed types and may be null; they are passed on
      // without checks.
      return new AntennaConfigScenario(connection, antennaCallback, msgType, gain, payload, nodeType);
   }
   
   @Override
   public final Scenario createAntennaConfigAngles(AntennaCallback callback, int msgId, float upValue, float downValue) {
      // Selects a different AntennaConfigScenario constructor than createAntennaConfigPayload; the
      // two primitive floats take the place of the gain and payload.
      return new AntennaConfigScenario(connection, callback, msgId, upValue, downValue, nodeType);
   }

   @Override
   public final Scenario createAntennaIntValue(AntennaCallback antennaCallback, int msgId, int value)    {
      // Builds a pair scenario from a message id and one int value, with the callback in place of
      // an AntennaTarget.
      return new AntennaPairScenario(connection, antennaCallback, msgId, value, nodeType);
   }

   @Override
   public final Scenario createAntennaState(AntennaCallback antennaCallback, int msgType, int state, float rssi) {
      return new AntennaStateScenario(connection, antennaCallback, msgType, state, rssi, nodeType);
   }

   /*** PerformanceManager ***/

   @Override
   public final Scenario createPerformanceJob(FallbackHandler fallbackHandler, FileTransferCallback callback, String jobId, Map files, boolean fileAsAttachment) {
      // The manager is bound to whatever connection is current at the first job request. After
      // that, connection changes reach it only through setConnection.
      if (performanceManager == null) {
         performanceManager = new PerformanceManager(connection);
      }
      // Every job from this factory receives the same manager instance, together with the untyped
      // files map, which is passed on as given.
      return new PerformanceJob(connection, fallbackHandler, callback, performanceManager, jobId, files, fileAsAttachment, nodeType);
   }

   @Override
   public final Scenario createPerformanceJobWithFilter( FileNameFilter fileNameFilter, FallbackHandler handler, FileTransferCallback callback, String jobId, Map files, boolean fileAsAttachment)
   {
      if (performanceManager == null) {
         performanceManager = new PerformanceManager(connection);
      }
      // The filter is set on the shared manager rather than on the job, so it stays set on that
      // manager after this call. That includes later createPerformanceJob calls that hand the same
      // manager to new jobs. A null filter is forwarded as is.
      performanceManager.setFilter(fileNameFilter);
      return new PerformanceJob(connection, handler, callback, performanceManager, jobId, files, fileAsAttachment, nodeType);
   }

   /*** Frequency difference ***/
   @Override
   public final Scenario createFrequencyDifference(FrequencyDataSelection fds, FileTransferCallback callback) {
      // Takes a selection object and a transfer callback, unlike the spec-based frequency data
      // methods further down.
      return new FrequencyDifferenceScenario(connection, callback, fds, nodeType);
   }

   /*** File transfer (e.g. for SW transfer)
    * This function creates a software file transfer scenario object.
    *
    * @param callback   The file transfer callback.
    * @param file       The file to transfer.
    * @return         The Scenario object.
    */
   @Override
   public final Scenario createSoftwareFileTransfer(FileTransferCallback callback, File file, boolean statusFile)
   {
      return new SoftwareFileTransferScenario(connection, callback, file, statusFile, nodeType);
   }

   /*** File transfer (e.g. for SW transfer)
    * This function creates a software file transfer scenario object.
    *
    * @param callback   The file transfer callback.
    * @param target     The software target.
    * @param file       The file to transfer.
    * @return         The Scenario object.
    */
   @Override
   public final Scenario createSoftwareFileTransferWithTarget(FileTransferCallback callback, SoftwareTarget target, File file, boolean statusFile)
   {
      // Differs from createSoftwareFileTransfer only in the SoftwareTarget passed between the
      // callback and the file.
      return new SoftwareFileTransferScenario(connection, callback, target, file, statusFile, nodeType);
   }

   @Override
   public final Scenario createSoftwareScenario(FileTransferCallback callback) {
      return new SoftwareScenario(connection, callback, nodeType);
   }

   @Override
   public final Scenario createLicenceStringScenario(ScenarioListener listener, String licence) {
      // The licence text is forwarded as a plain string to a scenario distinct from
      // LicenceScenario.
      return new LicenceStringScenario(connection, listener, licence, nodeType);
   }

   @Override
   public final Scenario createLicenceScenarioWithTimeout(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, long timeout) {
      // The three LicenceScenario methods share defaults: createLicenceScenario passes null for
      // the key filter and -1L for the timeout. WithTimeout replaces only the timeout, and ForKey
      // replaces only the filter.
      return new LicenceScenario(connection, licenceListener, null, timeout, nodeType);
   }
   
   @Override
   public final Scenario createLicenceScenarioForKey(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, String filterOnKey) {
      return new LicenceScenario(connection, licenceListener, filterOnKey, -1L, nodeType);
   }

   @Override
   public final Scenario createLicenceScenario(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener) {
      return new LicenceScenario(connection, licenceListener, null, -1L, nodeType);
   }

   @Override
   public final Scenario createLicenceScenario2(com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioListener licenceListener, String licenceCollectionId) {
      // Builds a LicenceFileScenario for the given collection id rather than a LicenceScenario.
      return new LicenceFileScenario(connection, licenceListener, licenceCollectionId, nodeType);
   }

   /*** Frequency data ***/
   @Override
   public final Scenario createFrequencyDataScenario(FrequencyDataSpec fds) {
      // The data, reset and step methods all take the same FrequencyDataSpec; only the step
      // variant adds an extra int, forwarded as fstep.
      return new FrequencyDataScenario(connection, fds, nodeType);
   }

   /*** FrequencyDifferenceReset ***/
   @Override
   public final Scenario createFrequencyDifferenceReset(FrequencyDataSpec fds) {
      return new FrequencyDifferenceResetScenario(connection, fds, nodeType);
   }

   /*** FrequencyDifferenceStep ***/
   @Override
   public final Scenario createFrequencyDifferenceStep(FrequencyDataSpec fds, int fstep) {
      return new FrequencyDifferenceStepScenario(connection, fds, fstep, nodeType);
   }

   /*** BtsTestScenario3 ***/
   @Override
   public final Scenario createBtsTest3(ScenarioCallback callback,
                                  int devId,
                                  float wait,
                                  Vector scripts,
                                  Vector timerDurations,
                                  Vector filters,
                                  Vector nodeMapVec,
                                  Vector directories,
                                  boolean checkSecurity,
                                  String scenarioName,
                                  int genericScriptID,
                                  int resetDelay)
   {
      // Full form. Every vector is passed through untyped, so element types are not checked here.
      // The shorter BtsTestScenario3 methods below each drop some of these arguments and select a
      // matching constructor.
      return new BtsTestScenario3(connection, callback, devId, wait, scripts, timerDurations, filters, nodeMapVec, directories, checkSecurity, scenarioName, genericScriptID, resetDelay, nodeType);
   }
   
   /*** BtsTestScenario3 ***/
   @Override
   public Scenario createBtsTest3WithDelay(ScenarioCallback callback,
                                    int devId,
                                    float wait,
                                    Vector scripts,
                                    boolean checkSecurity,
                                    String scenarioName,
                                    int genericScriptID,
                                    int resetDelay,
                                    String label)
   {
      // Not final, unlike createBtsTest3, so a subclass may override it. It drops the timer,
      // filter, node map and directory vectors of the full form and adds a label.
      return new BtsTestScenario3(connection, callback, devId, wait, scripts, checkSecurity, scenarioName, genericScriptID, resetDelay, label, nodeType);
   }
   
   /*** BtsTestScenario3 ***/
   @Override
   public Scenario createBtsTest3NoDelay(ScenarioCallback callback,
                                         int devId,
                                         Vector scripts,
                                         boolean checkSecurity,
                                         String scenarioName,
                                         int genericScriptID,
                                         int resetDelay,
                                         String label)
   {
      // Like createBtsTest3WithDelay but without the wait value.
      return new BtsTestScenario3(connection, callback, devId, scripts, checkSecurity, scenarioName, genericScriptID, resetDelay, label, nodeType);
   }

   @Override
   public Scenario createBtsTest3Named(ScenarioCallback callback,
                                         int devId,
                                         Vector scripts,
                                         String scenarioName,
                                         int genericScriptID,
                                         int resetDelay,
                                         String label)
   {
      // Like createBtsTest3NoDelay but without the checkSecurity flag.
      return new BtsTestScenario3(connection, callback, devId, scripts, scenarioName, genericScriptID, resetDelay, label, nodeType);
   }

   @Override
   public Scenario createBtsTest3Vector(ScenarioCallback callback, 
                                        Vector nodeList,
                                        int devId,
                                        String scenarioName,
                                        int genericScriptID,
                                        int resetDelay,
                                        String label)
   {
      // Takes a node list vector in place of scripts, and the list comes before devId in the
      // constructor call.
      return new BtsTestScenario3(connection, callback, nodeList, devId, scenarioName, genericScriptID, resetDelay, label, nodeType);
   }
   /*** BtsArchiveFetchScenario ***/

   @Override
   public final Scenario createBtsTest4(ScenarioCallback2 callback,
                                        String archiveName,
                                        int techLogId)
   {
      // Archive fetch uses ScenarioCallback2 rather than ScenarioCallback, and takes the tech log
      // id as an int.
      return new BtsArchiveFetchScenario(connection, callback, archiveName, techLogId, nodeType);
   }

   /*** BtsStartupScenario ***/

   @Override
   public final Scenario createBtsStartup(BtsTestDefinition controller, BtsTestDefinition.Level level, String sessionName)
   {
      return new BtsStartupScenario(connection, controller, level, sessionName, nodeType);
   }

   /*** RfTestScenario ***/

   @Override
   public final Scenario createRfTestScenario(TestListener listener, TestListener.TestConstants testType, List<RfTestCase> allTestCases){
      // RfTestScenario gets the node type through setBtsType after construction rather than as a
      // constructor argument, so its constructor runs without it.
      RfTestScenario scenario = new RfTestScenario(connection, listener, testType, allTestCases);
      scenario.setBtsType(nodeType);
      return scenario;
   }

   @Override
   public final Scenario createRfTestScenarioSingle(TestListener listener, TestListener.TestConstants testType, RfTestCase singleTestCase){
      // Same as createRfTestScenario, with one test case instead of a list; the node type is again
      // applied after construction.
      RfTestScenario scenario = new RfTestScenario(connection, listener, testType, singleTestCase);
      scenario.setBtsType(nodeType);
      return scenario;
   }

   /*** BtsTestRunScenario ***/

   @Override
   public final Scenario createBtsTest2(BtsTestDefinition controller, long techLogId, String sessionName)
   {
      // techLogId is a long here, while createBtsTest4 takes an int.
      return new BtsTestRunScenario(connection, controller, techLogId, sessionName, nodeType);
   }

   @Override
   public final Scenario createBtsTestCheck(BtsTestSpec spec)
   {
      // Builds a check from a single spec object, with the node type appended like most other
      // scenarios.
      return new BtsTestCheck(connection, spec, nodeType);
   }
   
   /*** BtsTestReattachScenario ***/

   @Override
   public final Scenario createBtsTest5(ScenarioCallback callback,
                                         BtsTestScenario scenario)
   {
      // Wraps a BtsTestScenario supplied by the caller rather than building a new test from
      // parameters.
      return new BtsTestReattachScenario(connection, callback, scenario, nodeType);
   }

   /*** BtsScenarioRunner ***/

   @Override
   public final Scenario createBtsScenarioRunner(ScenarioCallback callback,
                                                 ScenarioCallback2 callbackParam,
                                                 int btsIndex,
                                                 int waitingDelay,
                                                 int timeoutSeconds,
                                                 long procedure,
                                                 int repeatPeriod) {
      // All timing and id values are forwarded as raw ints and a long, with no range checks in
      // this class.
      return new BtsScenarioRunner(connection, callback, callbackParam, btsIndex, waitingDelay, timeoutSeconds, procedure, repeatPeriod, nodeType);
   }

   /*** HwItemScenario ***/

   @Override
   public final Scenario createHwItemScenario(HwItem item, int index)
   {
      return new HwItemScenario(connection, item, index, nodeType);
   }

   /*** BtsScenario ***/

   @Override
   public final Scenario createBtsScenarioByMode(ScenarioCallback callback,
                                                 ScenarioCallback2 callbackParam,
                                                 int procedure,
                                                 int targetId,
                                                 String mode,
                                                 int repeatPeriod)
   {
      // mode must not be null, because equals is called on it, and a null mode throws
      // NullPointerException before any scenario is made. The comparison is case-sensitive and is
      // against entry 5 of the static table.
      if (mode.equals(STRINGS[5])) {
         // This branch builds a plain BtsScenario labelled with entry 6. It drops callbackParam
         // and repeatPeriod and passes no node type.
         return new BtsScenario(connection, callback, STRINGS[6], procedure, targetId);
      }
      // Every other mode, including one that differs from entry 5 only in letter case, yields a
      // BtsScenarioRunner that receives the mode string itself.
      return new BtsScenarioRunner(connection, callback, callbackParam, procedure, targetId, mode, repeatPeriod);
   }
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenario(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong)
   {
      // Passes null in the Boolean position. The Flagged sibling passes
      // Boolean.valueOf(unlockActivation) there, so depending on which method was called, the
      // scenario receives null, TRUE or FALSE in that slot. The two methods also use different
      // table entries, 21 here and 9 there.
      return new BtsScenario(connection, callback, STRINGS[21], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, null, nodeType);
   }
   
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioFlagged(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong,
                                    boolean unlockActivation)
   {
      return new BtsScenario(connection, callback, STRINGS[9], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, Boolean.valueOf(unlockActivation), nodeType);
   }

   @Override
   public Scenario createBtsScenarioWithString(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               int hwItemMode,
                                               String htmlSub)
   {
      // hwItemMode and htmlSub are inserted after btsIdLong. The flagged sibling puts its Boolean
      // in the same position where this passes null.
      return new BtsScenario(connection, callback, STRINGS[0], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, hwItemMode, htmlSub, null, nodeType);
   }

   @Override
   public Scenario createBtsScenarioWithStringFlagged(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               int hwItemMode,
                                               String htmlSub,
                                               boolean unlockActivation)
   {
      // Uses table entry 16, different from entry 0 used by the unflagged form, so the two calls
      // differ in label as well as in the flag.
      return new BtsScenario(connection, callback, STRINGS[16], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, hwItemMode, htmlSub, Boolean.valueOf(unlockActivation), nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithFloat(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    float btsid,
                                    long progressStatus)
   {
      // A fixed 3L is passed in the position where the sibling overloads pass btsIdLong, followed
      // by the float btsid and progressStatus. The caller has no way to change the 3L.
      return new BtsScenario(connection, callback, STRINGS[7], targetId, printTechLog, scenarioTimeout, isTimeSynch, 3L, btsid, progressStatus, null, nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithFloatFlagged(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    float btsid,
                                    long progressStatus,
                                    boolean unlockActivation)
   {
      // Same as createBtsScenarioWithFloat, keeping the fixed 3L, but with table entry 13 and the
      // boxed unlockActivation.
      return new BtsScenario(connection, callback, STRINGS[13], targetId, printTechLog, scenarioTimeout, isTimeSynch, 3L, btsid, progressStatus, Boolean.valueOf(unlockActivation), nodeType);
   }
   
   
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioAlt(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong)
   {
      // Same parameters and constructor as createBtsScenario; only the table entry differs, 3 here
      // and 21 there.
      return new BtsScenario(connection, callback, STRINGS[3], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, null, nodeType);
   }
   
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioAltFlagged(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong,
                                    boolean unlockActivation)
   {
      // Flagged form of createBtsScenarioAlt, labelled with entry 15.
      return new BtsScenario(connection, callback, STRINGS[15], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, Boolean.valueOf(unlockActivation), nodeType);
   }
   
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioReordered(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong)
   {
      // Uses a constructor that takes the label after btsIdLong instead of right after the
      // callback, and that has no Boolean position.
      return new BtsScenario(connection, callback, targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, STRINGS[14], nodeType);
   }
   
   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLong(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong,
                                    long startTime)
   {
      // startTime goes between btsIdLong and the Boolean position. createBtsScenarioWithLongAlt
      // has the same shape with entry 10 instead of 11.
      return new BtsScenario(connection, callback, STRINGS[11], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, null, nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongFlagged(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong,
                                    long startTime,
                                    boolean unlockActivation)
   {
      // Flagged form of createBtsScenarioWithLong, labelled with entry 19.
      return new BtsScenario(connection, callback, STRINGS[19], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, Boolean.valueOf(unlockActivation), nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongString(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               long startTime,
                                               int hwItemMode,
                                               String htmlSub)
   {
      // Combines startTime with hwItemMode and htmlSub, using entry 17 and a null Boolean.
      return new BtsScenario(connection, callback, STRINGS[17], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, hwItemMode, htmlSub, null, nodeType);
   }

   /**
    * Static and public, so the value is shared by every factory and any class can read or write
    * it; it starts false. In this class only createBtsScenarioWithLongStringFlaggedToggled may
    * change it, and only createBtsScenarioWithLongStringFlaggedChecked reads it.
    */
   public static boolean toggled;

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongStringFlaggedToggled(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               long startTime,
                                               int hwItemMode,
                                               String htmlSub,
                                               boolean redStart)
   {
      // Captured before the scenario is built, so the change below is relative to the value at
      // entry.
      boolean wasToggled = toggled;
      // redStart is boxed into the same Boolean position that the other flagged methods use for
      // unlockActivation.
      BtsScenario rv = new BtsScenario(connection, callback, STRINGS[8], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, hwItemMode, htmlSub, Boolean.valueOf(redStart), nodeType);
      // CoreAssetUtil.debugFlags is read after construction. Example: with toggled false and
      // debugFlags true, toggled becomes true; with debugFlags false, toggled keeps its value.
      if (CoreAssetUtil.debugFlags) {
         toggled = !wasToggled;
      }
      return rv;
   }

   @Override
   public Scenario createBtsScenarioWithLongStringPlain(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               long startTime,
                                               int hwItemMode,
                                               String htmlSub)
   {
      // Plain form of the long-string overloads, with the same arguments as
      // createBtsScenarioWithLongString but labelled with entry 4.
      return new BtsScenario(connection, callback, STRINGS[4], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, hwItemMode, htmlSub, null, nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongStringFlaggedChecked(ScenarioCallback callback,
                                               int targetId,
                                               int printTechLog,
                                               int scenarioTimeout,
                                               long isTimeSynch,
                                               long btsIdLong,
                                               long startTime,
                                               int hwItemMode,
                                               String htmlSub,
                                               boolean redStart)
   {
      // Reads the shared toggled flag as it was on entry to this method.
      boolean wasToggled = toggled;
      BtsScenario rv = new BtsScenario(connection, callback, STRINGS[18], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, hwItemMode, htmlSub, Boolean.valueOf(redStart), nodeType);
      // A true toggled inverts CoreAssetUtil.debugFlags after the scenario is built, and toggled
      // itself is left unchanged. Sequence starting with toggled false and debugFlags true:
      // Toggled sets toggled true. Checked then makes debugFlags false. Toggled again leaves
      // toggled true, because debugFlags is now false. Checked again turns debugFlags back to
      // true.
      if (wasToggled) {
         CoreAssetUtil.debugFlags = !CoreAssetUtil.debugFlags;
      }
      return rv;
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongAlt(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong, 
                                    long startTime)
   {
      // Same shape as createBtsScenarioWithLong, but labelled with entry 10.
      return new BtsScenario(connection, callback, STRINGS[10], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, null, nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithLongAltFlagged(ScenarioCallback callback,
                                    int targetId,
                                    int printTechLog,
                                    int scenarioTimeout,
                                    long isTimeSynch,
                                    long btsIdLong, 
                                    long startTime,
                                    boolean unlockActivation)
   {
      // Flagged form of createBtsScenarioWithLongAlt, labelled with entry 1.
      return new BtsScenario(connection, callback, STRINGS[1], targetId, printTechLog, scenarioTimeout, isTimeSynch, btsIdLong, startTime, Boolean.valueOf(unlockActivation), nodeType);
   }

   /*** BtsScenario ***/
   @Override
   public Scenario createBtsScenarioWithText(ScenarioCallback callback,
                                                   int targetId,
                                                   String unknownCommand)
   {
      // The text overloads carry a free command string. Count adds psi and Range adds psi and
      // range, and each uses its own table entry: 20, 2 and 12.
      return new BtsScenario(connection, callback, STRINGS[20], targetId, unknownCommand, nodeType);
   }

   @Override
   public Scenario createBtsScenarioWithTextCount(ScenarioCallback callback,
                                                  int targetId,
                                                  String unknownCommand,
                                                  int psi)
   {
      return new BtsScenario(connection, callback,STRINGS[2] ,  targetId, unknownCommand, psi, nodeType);
   }
   
   @Override
   public Scenario createBtsScenarioWithTextRange(ScenarioCallback callback,
                                                  int targetId,
                                                  String unknownCommand,
                                                  int psi, int range)
   {
      return new BtsScenario(connection, callback, STRINGS[12], targetId, unknownCommand, psi, range, nodeType);
   }
   
   @Override
   public Scenario createBtsScenarioRunnerWithText(ScenarioCallback callback,
                                                 ScenarioCallback2 callbackParam,
                                                 int btsIndex,
                                                 String mode,
                                                 int genericId,
                                                 int repeatPeriod)
   {
      // Builds a runner from a mode string and a generic id. The WithTextAndId and Full variants
      // append a script id and then further scheduling values.
      return new BtsScenarioRunner(connection, callback, callbackParam, btsIndex, mode, genericId, repeatPeriod, nodeType);
   }

   @Override
   public Scenario createBtsScenarioRunnerWithTextAndId(ScenarioCallback callback,
                                                 ScenarioCallback2 callbackParam,
                                                 int btsIndex,
                                                 String mode,
                                                 int genericId,
                                                 int repeatPeriod,
                                                 int scriptId)
   {
      return new BtsScenarioRunner(connection, callback, callbackParam, btsIndex, mode, genericId, repeatPeriod, scriptId, nodeType);
   }

   @Override
   public Scenario createBtsScenarioRunnerFromMap(Map<String, Object> map)
   {
      // Builds a runner from a map of named values, with no callbacks and no node type passed
      // separately; the map is handed over as given.
      return new BtsScenarioRunner(connection, map);
   }
   
   @Override
   public Scenario createBtsScenarioRunnerFull(ScenarioCallback callback,
                                               ScenarioCallback2 callbackParam,
                                               int btsIndex,
                                               String mode,
                                               int genericId,
                                               int repeatPeriod,
                                               int scriptId,
                                               boolean isCustomScriptId,
                                               int programDatMode,
                                               int btsNumber,
                                               int interval,
                                               int scriptIdMax,
                                               String timeStamp)
   {
      // The widest runner overload: all thirteen caller arguments in declaration order, followed
      // by the node type.
      return new BtsScenarioRunner(connection, callback, callbackParam, btsIndex, mode, genericId, repeatPeriod, scriptId, isCustomScriptId, programDatMode, btsNumber, interval, scriptIdMax, timeStamp, nodeType);
   }

   /*** ScenarioInitializer ***/

   @Override
   public Scenario createScenarioInitializer(BtsTest btsTest, Boolean addTimer)
   {
      // addTimer is a boxed Boolean and may be null; it is forwarded unchanged.
      return new ScenarioInitializer(connection, btsTest, addTimer, nodeType);
   }

   @Override
   public Scenario createBatteryBackup(BatteryBackupConfig config)
   {
      // Battery backup receives no node type.
      return new BatteryBackupScenario(connection, config);
   }

   @Override
   public Scenario createFrequencyDataPoller(FrequencyDataSource fds)
   {
      return new FrequencyDataPoller(connection, fds, nodeType);
   }

   @Override
   public Scenario createSoftwareDownload(FileTransferCallback callback)
   {
      return new SoftwareDownloadScenario(connection, callback, nodeType);
   }
   
   @Override
   public Scenario createResetScenario2(BtsTest test, Boolean isMultiple)
   {
      // isMultiple is a boxed Boolean forwarded as is; this method builds the retrying reset class
      // rather than ResetScenario.
      return new RetryingResetScenario(connection, test, isMultiple, nodeType);
   }
   
   @Override
   public Scenario createResetScenario(BtsTest test)
   {
      return new ResetScenario(connection, test, nodeType);
   }
   
   @Override
   public Scenario createResetScenarioWithFlags(BtsTest test, boolean restartOnFail, boolean waitReset, boolean waitRestart)
   {
      // The node type comes before the three flags in this constructor, unlike most scenarios
      // here, where it comes last.
      return new ResetScenarioRepeat(connection, test, nodeType, restartOnFail, waitReset, waitRestart);
   }

   @Override
   public Scenario createResetScenarioWithIndex(BtsTest test, int index)
   {
      // Same ResetScenario class as createResetScenario; the extra index selects a different
      // constructor.
      return new ResetScenario(connection, test, index, nodeType);
   }

   @Override
   public Scenario createChangeRunner(ChangeResultHandler resultHandler)
   {
      return new ChangeRunner(connection, resultHandler, nodeType);
   }
   
   @Override
   public Scenario createCabinetScenario(CabinetTestCallback callback,
                                         int deviceId, boolean verbose, int rackId,
                                         int portId, int defaultPort, int defaultSiteId,
                                         int checkInterval, int rackTechLogSystemStreamId,
                                         int shelfTechLogSystemStreamId)
   {
      // The ten caller values go through in declaration order; no ids, ports or intervals are
      // validated here.
      return new CabinetScenario(connection, callback, deviceId, verbose, rackId, portId, defaultPort, defaultSiteId, checkInterval, rackTechLogSystemStreamId, shelfTechLogSystemStreamId, nodeType);
   }

   @Override
   public Scenario createFileOperation(FileOperationMode mode, int id, long startAddr)
   {
      // File operations receive no node type; the range variant adds a size after the start
      // address.
      return new FileOperationScenario(connection, mode, id, startAddr);
   }
   
   @Override
   public Scenario createFileOperationRange(FileOperationMode mode, int id, long startAddr, long size)
   {
      return new FileOperationScenario(connection, mode, id, startAddr, size);
   }

   @Override
   public Scenario createFileSetTransfer(FileSetListener listener, int id)
   {
      // Selects the FileSetTransferScenario constructor that takes the node type directly, unlike
      // createFileSetTransferNamed.
      return new FileSetTransferScenario(connection, listener, id, nodeType);
   }

   @Override
   public Scenario createFileTransfer(FileTransferListener listener, int transferMode, String path)
   {
      // Defaults the checksum flag to Boolean.TRUE; createFileTransferChecked lets the caller
      // choose it.
      return new FileTransferScenario(connection, listener, transferMode, path, Boolean.TRUE, nodeType);
   }

   @Override
   public Scenario createFileTransferWithChecksum(FileTransferListener listener, int transferMode, String path, boolean checksum, String transferId, String folderName, String fileName)
   {
      // Passes -1L in the timeout position, the value that createFileTransferWithTimeout lets the
      // caller replace.
      return new FileTransferScenario(connection, listener, transferMode, path, Boolean.valueOf(checksum), transferId, folderName, fileName, -1L, nodeType);
   }
   
   @Override
   public Scenario createFileTransferWithTimeout(FileTransferListener listener, int transferMode, String path, boolean checksum, String transferId, String folderName, String fileName, long timeout)
   {
      return new FileTransferScenario(connection, listener, transferMode, path, Boolean.valueOf(checksum), transferId, folderName, fileName, timeout, nodeType);
   }
   
   @Override
   public Scenario createFileTransferChecked(FileTransferListener listener, int transferMode, String path, boolean checksum)
   {
      // Uses the short constructor without transfer id, folder or file names, but with a
      // caller-chosen checksum flag.
      return new FileTransferScenario(connection, listener, transferMode, path, Boolean.valueOf(checksum), nodeType);
   }
   
   @Override
   public Scenario createAntennaFile(FileTransferCallback callback, File file)
   {
      // The antenna file goes through a FileTransferCallback rather than an AntennaCallback.
      return new AntennaFileScenario(connection, callback, file, nodeType);
   }

   /*** HwManagementScenario ***/

   @Override
   public Scenario createHwManagement(ResultHandler resultHandler, int iotype, String device)
   {
      // The two createHwManagement overloads differ only in the device string;
      // createHwManagementWithSource takes an address string and no iotype.
      return new HwManagementScenario(connection, resultHandler, iotype, device, nodeType);
   }

   @Override
   public Scenario createHwManagement(ResultHandler resultHandler, int iotype)
   {
      return new HwManagementScenario(connection, resultHandler, iotype, nodeType);
   }

   @Override
   public Scenario createHwManagementWithSource(ResultHandler resultHandler, String address)
   {
      return new HwManagementScenario(connection, resultHandler, address, nodeType);
   }
   
   /*** HwScenario ***/

   @Override
   public Scenario createHwScenario(HwOperation operation, HwOperation.Type type)
   {
      // Forwards the operation together with its Type value; the pairing of the two is not checked
      // here.
      return new HwScenario(connection, operation, type, nodeType);
   }

   @Override
   public Scenario createTrsScenario(TrsListener listener, String address)
   {
      // The address string is forwarded unchanged.
      return new TrsScenario(connection, listener, address, nodeType);
   }

   /*** ScenarioRunner ***/

   @Override
   public final Scenario createScenarioRunner(ScenarioResultHandler handler, boolean changeStatus, String queueName)
   {
      // queueName and changeStatus are forwarded unchanged to the runner.
      return new ScenarioRunner(connection, handler, changeStatus, queueName, nodeType);
   }

   /*** HwQueryScenario ***/

   @Override
   public Scenario createHwQueryScenario(HwQuery query, int ioableId, String deviceName, HwQuery.Type type)
   {
      // Both the device name and the query type are forwarded unchanged, along with the int id.
      return new HwQueryScenario(connection, query, ioableId, deviceName, type, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileTransfer(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain, List<String> techLogList)
   {
      // Passes false for skip; createTechLogFileTransferWithSkip exposes that flag to the caller.
      return new TechLogFileTransfer(connection, target, callback, folder, parameters, copyRetain, techLogList, false, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileTransferWithSkip(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain, List<String> techLogList, boolean skip)
   {
      return new TechLogFileTransfer(connection, target, callback, folder, parameters, copyRetain, techLogList, skip, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileTransferNoList(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean copyRetain)
   {
      // Uses a constructor without techLogList and fixes skip to false.
      return new TechLogFileTransfer(connection, target, callback, folder, parameters, copyRetain, false, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileTransferFlags(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, boolean loop, boolean skip)
   {
      // Resolves to the same constructor shape as createTechLogFileTransferNoList. loop fills the
      // position where NoList passes copyRetain, and skip fills the position that NoList fixes to
      // false.
      return new TechLogFileTransfer(connection, target, callback, folder, parameters, loop, skip, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileScenario(TechLogTarget target, FileTransferCallback callback, String folder, String parameters, List<String> techLogList, boolean copyRetain)
   {
      // techLogList comes before copyRetain here, the reverse of the order in
      // createTechLogFileTransfer.
      return new TechLogFileScenario(connection, target, callback, folder, parameters, techLogList, copyRetain, nodeType);
   }
   
   @Override
   public Scenario createTechLogFileRequest(TechLogHandler handler, List<TechLogConfig> config)
   {
      // The config list is handed over as given, without a copy or an emptiness check.
      return new TechLogFileRequest(connection, handler, config, nodeType);
   }
   
   @Override
   public Scenario createTechLogFiles(TechLogHandler handler)
   {
      return new TechLogFilesScenario(connection, handler, nodeType);
   }
   
   @Override
   public Scenario createFileOperationList(FileOperationRequest request, List<String> parameters)
   {
      // Passes the fixed value 121, the same number createFileSetTransferNamed passes.
      return new FileOperationListScenario(connection, request, 121, parameters, nodeType);
   }

   @Override
   public Scenario createTechLogScenario(ScenarioReporter reporter)
   {
      // Takes a ScenarioReporter rather than the ScenarioController used by the tech log
      // collection methods.
      return new TechLogScenario(connection, reporter, nodeType);
   }
   
   @Override
   public Scenario createFileSetTransferNamed(FileSetListener listener, String fileSetName, File targetDirectory)
   {
      // Built without the node type in the constructor; the same fixed 121 appears here.
      FileSetTransferScenario scenario = new FileSetTransferScenario(connection, listener, 121, fileSetName, targetDirectory);
      // The node type is applied afterwards through setTargetType, so the scenario is complete
      // only after this call.
      scenario.setTargetType(nodeType);
      return scenario;
   }

   @Override
   public Scenario createSfpDataMonitor(DataMonitorListener callback)
   {
      // SFP data monitoring takes just the listener and the node type.
      return new SfpDataMonitorScenario(connection, callback, nodeType);
   }

   @Override
   public Scenario createVswrMonitor(List<Integer> antennas, VswrMonitorCallback callback)
   {
      // The antenna list is passed as given. The interval variant below places the interval
      // between the list and the callback.
      return new VswrMonitorScenario(connection, antennas, callback, nodeType);
   }

   @Override
   public Scenario createVswrMonitorWithInterval(List<Integer> antennas, int interval, VswrMonitorCallback callback)
   {
      return new VswrMonitorScenario(connection, antennas, interval, callback, nodeType);
   }

   @Override
   public Scenario createHwState(ResponseHandler handler, HwCommand command)
   {
      // The command object and response handler are forwarded unchanged.
      return new HwStateScenario(connection, handler, command, nodeType);
   }

   @Override
   public Scenario createStatusQuery(StatusQueryCallback scenarioCallback)
   {
      // Status query receives no node type.
      return new StatusQueryScenario(connection, scenarioCallback);
   }

   @Override
   public Scenario createScenarioRunnerWithOptions(ScenarioRunnerCallback callback)
   {
      return new ScenarioRunnerWithOptions(connection, callback, nodeType);
   }

   @Override
   public Scenario createScenarioRunnerWithFlags(ScenarioRunnerCallback callback, boolean updateConfig, boolean overwrite, boolean apply)
   {
      // The three flags follow the node type in this constructor.
      return new ScenarioRunnerWithOptions(connection, callback, nodeType, updateConfig, overwrite, apply);
   }

   /*** Software Management
    */
   @Override
   public Scenario createSoftwareManagement(SoftwareManagementListener scenarioCallback)
   {
      // Software management takes just the listener and the node type.
      return new SoftwareManagementScenario(connection, scenarioCallback, nodeType);
   }

   /*** Authentication apis
    * @param action
    * @param name
    * @param password
    */
   @Override
   public Scenario createAuthentication(AuthenticationMode action, String name, String password)
   {
      // The name and password are passed on as plain strings, and no node type is given.
      return new AuthenticationScenario(connection, action, name, password);
   }
   
   /*** Service account
    */
   @Override
   public Scenario createServiceAccountStats(ServiceAccountType action, ServiceAccountOptions options)
   {
      // The service account scenario receives no node type.
      return new Stats(connection, action, options);
   }

   /*** Backhaul parameters ***/
   @Override
   public Scenario createBackhaulRetrying(BackhaulTarget target, boolean retryOnFailure)
   {
      // Neither backhaul scenario receives a node type; the retrying one takes a flag, and the
      // single-shot one takes a params object.
      return new RetryingScenario (connection, target, retryOnFailure);
   }
   @Override
   public Scenario createBackhaulSingleShot(BackhaulTarget target, BackhaulParams params)
   {
      return new SingleShotScenario (connection, target, params);
   }

   /**
    * Filled once by the static initializer below. Entries 0 to 21 are each used in exactly one
    * create method: entry 5 as the mode that createBtsScenarioByMode compares against, and every
    * other entry as a label passed to a BtsScenario constructor.
    */
   private static final String[] STRINGS;

   // Decodes the obfuscated string table (XOR with a rotating five-value key).
   static {
      // Twenty-two slots, one for each index referenced by the create methods.
      String[] table = new String[22];
      String[] target = table;
      // slot and nextCase together drive the passes, and the first pass writes slot 0 with case
      // -1.
      int slot = 0;
      String encoded = "";
      int nextCase = -1;
      outer: while (true) {
         // currentCase counts passes from -1 up to 20.
         int currentCase = nextCase;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int remaining = length;
         char[] buffer = chars;
         int decoded;
         // A one-character string starts directly in the XOR step. Longer strings first reach the
         // completion check, which sends them on to the XOR step, so both paths transform every
         // character.
         if (length == 1) {
            decoded = 0;
         } else {
            decoded = 1;
         }
         while (true) {
            if (decoded == 0) {
               char[] work = buffer;
               int index = pos;
               while (true) {
                  char ch = work[index];
                  int key;
                  // The key cycles with period five by character position: position 7 gives 7 % 5
                  // = 2 and key 99, and position 5 wraps back to key 122.
                  switch (pos % 5) {
                     case 0:
                        key = 122;
                        break;
                     case 1:
                        key = 110;
                        break;
                     case 2:
                        key = 99;
                        break;
                     case 3:
                        key = 108;
                        break;
                     default:
                        key = 31;
                        break;
                  }
                  // The result is written back into the same char array, which later becomes the
                  // stored string.
                  work[index] = (char) (ch ^ key);
                  pos++;
                  // remaining is the string length, so for any non-empty string this break runs
                  // after one character, and the outer check decides whether another character
                  // follows.
                  if (remaining != 0) {
                     break;
                  }
                  work = buffer;
                  index = remaining;
               }
               // Marks the character as done, so the next iteration goes to the completion check.
               decoded = 1;
               continue;
            }
            // pos reaching the length means every character has been transformed.
            if (remaining <= pos) {
               // intern places the text in the string pool; comparisons in this class still use
               // equals.
               String value = new String(buffer).intern();
               target[slot] = value;
               // Case 20 writes the last slot, 21. STRINGS is assigned only here, once, as a
               // static final field requires.
               if (currentCase == 20) {
                  STRINGS = table;
                  break outer;
               }
               target = table;
               // slot follows currentCase plus two: case -1 wrote slot 0, so case 0 writes slot 1,
               // and so on until case 20 writes slot 21.
               slot = currentCase + 2;
               // The next pass starts from a fresh encoded string.
               encoded = "";
               nextCase = currentCase + 1;
               continue outer;
            }
            // Characters remain, so the next iteration transforms the one at pos.
            decoded = 0;
         }
      }
   }
}
