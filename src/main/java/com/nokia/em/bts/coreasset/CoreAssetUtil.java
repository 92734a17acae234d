/*
 * Holds process-wide static state for the core asset scenarios: an offline switch, the application
 * folder URL and a registry of SnapshotSaveable parts that the host reads when it writes a
 * snapshot. The volatile fields and the copy-on-write list let any thread set or read them without
 * locks, and the private constructor keeps the class from being instantiated.
 */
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

  public static final String FILE_SEPARATOR = File.separator;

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

  /**
   * Set when the class is initialized, from the user.dir system property, so it is the working
   * directory as a file: URL until setApplicationUrl replaces it.
   */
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

  /** The application (snapshot) folder; the current directory unless the host sets another. */
  public static void setApplicationUrl(URL url) {
    applicationUrl = url;
  }

  public static URL getApplicationUrl() {
    return applicationUrl;
  }

  private static URL defaultApplicationUrl() {
    try {
      return new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      // The field initializer above calls this, so a failure here surfaces as an error during
      // class initialization.
      throw new IllegalStateException(e);
    }
  }

  /** The parts whose data the host saves into a snapshot. */
  public static List<SnapshotSaveable> getSnapshotParts() {
    // Returns the live list, not a copy; iterating it while another thread registers or
    // unregisters works on a snapshot and does not throw ConcurrentModificationException.
    return snapshotParts;
  }

  public static void registerScenario(SnapshotSaveable part) {
    // addIfAbsent compares with equals, so registering the same part twice leaves one entry.
    snapshotParts.addIfAbsent(part);
  }

  public static void unregisterScenario(SnapshotSaveable part) {
    snapshotParts.remove(part);
  }
}
