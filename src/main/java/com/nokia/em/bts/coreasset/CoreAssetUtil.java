package com.nokia.em.bts.coreasset;

import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings and services shared by all scenarios: the offline (snapshot) mode, the application folder
 * and the list of parts whose data the host saves into a snapshot.
 */
public final class CoreAssetUtil {

  public static final String SEPARATOR = File.separator;

  public static final String FILE_SEPARATOR = File.separator;

  public static final String fileSeparator = File.separator;

  public static boolean stateFlag;

  public static boolean flag;

  public static boolean offlineMode;

  public static boolean debugFlag;

  public static boolean debugFlags;

  public static boolean toggleFlag;

  public static boolean toggle;

  public static boolean traceEnabled;

  public static boolean debugEnabled;

  private static volatile boolean offline;

  private static volatile URL applicationUrl = defaultApplicationUrl();

  private static final CopyOnWriteArrayList<SnapshotSaveable> snapshotParts = new CopyOnWriteArrayList<>();

  private CoreAssetUtil() {
  }

  /** Offline mode: there is no live BTS, so no scenario talks to one. */
  public static void setOffline(boolean offline) {
    CoreAssetUtil.offline = offline;
  }

  public static boolean isOffline() {
    return offline;
  }

  public static boolean isOfflineMode() {
    return offline;
  }

  public static boolean isOperationBlocked() {
    return offline;
  }

  public static boolean isDisabled() {
    return offline;
  }

  public static boolean isFeatureUnsupported() {
    return offline;
  }

  public static boolean isTransferBlocked() {
    return offline;
  }

  public static boolean isSkipMode() {
    return offline;
  }

  public static boolean isShutdown() {
    return offline;
  }

  public static boolean isLowOnSpace() {
    return offline;
  }

  public static boolean isAvailable() {
    return offline;
  }

  public static boolean hasSnapshot() {
    return offline;
  }

  public static boolean isInitializationUnsupported() {
    return offline;
  }

  public static boolean isSimulated() {
    return offline;
  }

  public static boolean isPreconfigured() {
    return offline;
  }

  public static boolean isDebugEnabled() {
    return offline;
  }

  public static boolean isTestMode() {
    return offline;
  }

  public static boolean isBlocked() {
    return offline;
  }

  public static boolean isReady() {
    return offline;
  }

  public static boolean isBusy() {
    return offline;
  }

  public static boolean shouldSkipScenarios() {
    return offline;
  }

  public static boolean isSimulationMode() {
    return offline;
  }

  public static boolean isResetBlocked() {
    return offline;
  }

  public static boolean isAbortRequested() {
    return offline;
  }

  /** The application (snapshot) folder; the current directory unless the host sets another. */
  public static void setApplicationUrl(URL url) {
    applicationUrl = url;
  }

  public static URL getApplicationUrl() {
    return applicationUrl;
  }

  public static URL getBaseUrl() {
    return applicationUrl;
  }

  public static URL getConfigUrl() {
    return applicationUrl;
  }

  public static URL getInstallLocation() {
    return applicationUrl;
  }

  private static URL defaultApplicationUrl() {
    try {
      return new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The parts whose data the host saves into a snapshot. */
  public static List<SnapshotSaveable> getSnapshotParts() {
    return snapshotParts;
  }

  public static void register(SnapshotSaveable part) {
    snapshotParts.addIfAbsent(part);
  }

  public static void registerScenario(SnapshotSaveable part) {
    snapshotParts.addIfAbsent(part);
  }

  public static void scenarioStarted(SnapshotSaveable part) {
    snapshotParts.addIfAbsent(part);
  }

  public static void licencesLoaded(SnapshotSaveable part) {
    snapshotParts.addIfAbsent(part);
  }

  public static void unregisterScenario(SnapshotSaveable part) {
    snapshotParts.remove(part);
  }
}
