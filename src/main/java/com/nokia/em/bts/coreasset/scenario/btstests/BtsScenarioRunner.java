/*
 * Runs one scenario on a base station over a BtsConnection. A constructor fixes the test name and
 * a description string, start() hands execute() to a background StartTask, and execute() creates
 * the scenario, waits for the creation reply and then loops on incoming messages until a confirmed
 * stop or a null reply. Control and data messages go to the ScenarioCallback2 handler, and BTS
 * status codes are mapped to callback values on the ScenarioCallback. A repeating TimeoutListener,
 * an optional one-shot PollListener and a Swing guard timer drive stopping, while stopScenario()
 * and the message handlers share the awaitingReply and restartPending flags and the shared
 * ScenarioRegistry entry. When BtsTestScenario.traceEnabled is set, most branches that would
 * return or skip instead go on into the branches after them.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetDataMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetControlMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.StopMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * This class implements a scenario runner for repeating scenarios at fixed
 * intervals.
 */
public class BtsScenarioRunner implements Scenario, ScenarioControl {
  
  // Public string constants, decoded in the static initializer.
  public static final String textA;
  /**
   * textA to textI are filled from named[0..9] in the static initializer, in the order given there
   * rather than alphabetically, and never change afterwards.
   */
  public static final String textB;
  public static final String textC;
  public static final String textD;
  public static final String textE;
  public static final String textF;
  public static final String textG;
  public static final String textH;
  public static final String textI;
  
  /** The connection for communicating with the radio module. */
  BtsConnection connection;
  /** Reports scenario status. */
  ScenarioCallback statusReporter;
  /**
   * Receives the configuration and data carried by BTS messages.
   */
  private ScenarioCallback2 testControl;
  
  /**
   * Identifies the scenario type. Sent in the scenario creation message.
   */
  final String testName;
  /** The scenario description, sent in the scenario creation message. */
  private final String description;
  /** Identifies this scenario instance for message dispatching. */
  int scenarioId;
  /** Indicates if test is started. */
  boolean started = false;
  /**
   * The period in seconds between successive scenarios, use zero for no
   * repeat.
   */
  private int repeatPeriod = 0;
  /** Fired periodically to send an abort or stop message to the BTS. */
  ActionListener timeoutListener = null;
  /** Fired once after the timeout. */
  private ActionListener pollListener = null;
  /** The index of the BTS the scenario runs on. */
  int btsIndex;
  /** The standard milliseconds per second in java. */
  private static final int MS_PER_SECOND = 1000;
  /**
   * Seconds before the poll listener fires; not positive for none.
   */
  private int timeoutSeconds =  -1;
  /** Used for debug and traces. */
  private Logger log;
  /**
   * Filled from named[3] in the static initializer, alongside the public text constants.
   */
  private static final String mainLabel;
  /** Indicates if awaiting status update from BTS. */
  boolean awaitingReply = false;
  /** Used to resend when received data or control message. */
  private boolean restartPending = false;
  /** Enabled flag for scheduling. */
  private boolean enabled = true;
  /** The node for which message is intended. */
  private BtsMessage.NodeType destination = BtsMessage.NodeType.BTS;
  
  /** For watchdog on reply if none received when expected. */
  private Timer guardTimer = null;
  
  /** Registry of the scenario entries. */
  private ScenarioRegistry entryRegistry;
  
  /** Tracks scenario ids and their final status. */
  private ScenarioTracker tracker;
  
  /**
   * Holds the 100 decoded strings by position; constructors, log calls and name checks index into
   * it directly, so the order built in the static initializer must be kept.
   */
  private static final String[] lookupStrings;
  /*------------- Construction methods and utilities. -------------*/
  
  // Decodes the string table.
  static {
    // strings receives 100 entries and named receives 10; the state i starts at 99 so the first
    // ten decoded values go to named.
    String[] strings = new String[100];
    String[] named = new String[10];
    int i = 99;
    int k = 0;
    String s = "";
    // Each pass decodes s, then the switch on i stores it and picks the next state; continue
    // starts the next pass, and only case 98 reaches the break after the switch.
    for (;;) {
      char[] data = s.toCharArray();
      // Each char is XORed with one of five key values chosen by its position modulo 5, so the key
      // repeats every five characters and applying it twice gives back the input.
      for (int j = 0; j < data.length; j++)
        data[j] ^= (char) ((j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? 51 : 52) : 126) : 123) : 127);
      s = new String(data).intern();
      // State order: cases 99 to 108 fill named[0..9]; case 108 sets i to -1, which falls to
      // default and stores strings[0]; cases 0 to 98 then store strings[1..99] as k counts up.
      switch (i) {
        case 0: strings[k++] = s; i = 1; s = ""; continue;
        case 1: strings[k++] = s; i = 2; s = ""; continue;
        case 2: strings[k++] = s; i = 3; s = ""; continue;
        case 3: strings[k++] = s; i = 4; s = ""; continue;
        case 4: strings[k++] = s; i = 5; s = ""; continue;
        case 5: strings[k++] = s; i = 6; s = ""; continue;
        case 6: strings[k++] = s; i = 7; s = ""; continue;
        case 7: strings[k++] = s; i = 8; s = ""; continue;
        case 8: strings[k++] = s; i = 9; s = ""; continue;
        case 9: strings[k++] = s; i = 10; s = ""; continue;
        case 10: strings[k++] = s; i = 11; s = ""; continue;
        case 11: strings[k++] = s; i = 12; s = ""; continue;
        case 12: strings[k++] = s; i = 13; s = ""; continue;
        case 13: strings[k++] = s; i = 14; s = ""; continue;
        case 14: strings[k++] = s; i = 15; s = ""; continue;
        case 15: strings[k++] = s; i = 16; s = ""; continue;
        case 16: strings[k++] = s; i = 17; s = ""; continue;
        case 17: strings[k++] = s; i = 18; s = ""; continue;
        case 18: strings[k++] = s; i = 19; s = ""; continue;
        case 19: strings[k++] = s; i = 20; s = ""; continue;
        case 20: strings[k++] = s; i = 21; s = ""; continue;
        case 21: strings[k++] = s; i = 22; s = ""; continue;
        case 22: strings[k++] = s; i = 23; s = ""; continue;
        case 23: strings[k++] = s; i = 24; s = ""; continue;
        case 24: strings[k++] = s; i = 25; s = ""; continue;
        case 25: strings[k++] = s; i = 26; s = ""; continue;
        case 26: strings[k++] = s; i = 27; s = ""; continue;
        case 27: strings[k++] = s; i = 28; s = ""; continue;
        case 28: strings[k++] = s; i = 29; s = ""; continue;
        case 29: strings[k++] = s; i = 30; s = ""; continue;
        case 30: strings[k++] = s; i = 31; s = ""; continue;
        case 31: strings[k++] = s; i = 32; s = ""; continue;
        case 32: strings[k++] = s; i = 33; s = ""; continue;
        case 33: strings[k++] = s; i = 34; s = ""; continue;
        case 34: strings[k++] = s; i = 35; s = ""; continue;
        case 35: strings[k++] = s; i = 36; s = ""; continue;
        case 36: strings[k++] = s; i = 37; s = ""; continue;
        case 37: strings[k++] = s; i = 38; s = ""; continue;
        case 38: strings[k++] = s; i = 39; s = ""; continue;
        case 39: strings[k++] = s; i = 40; s = ""; continue;
        case 40: strings[k++] = s; i = 41; s = ""; continue;
        case 41: strings[k++] = s; i = 42; s = ""; continue;
        case 42: strings[k++] = s; i = 43; s = ""; continue;
        case 43: strings[k++] = s; i = 44; s = ""; continue;
        case 44: strings[k++] = s; i = 45; s = ""; continue;
        case 45: strings[k++] = s; i = 46; s = ""; continue;
        case 46: strings[k++] = s; i = 47; s = ""; continue;
        case 47: strings[k++] = s; i = 48; s = ""; continue;
        case 48: strings[k++] = s; i = 49; s = ""; continue;
        case 49: strings[k++] = s; i = 50; s = ""; continue;
        case 50: strings[k++] = s; i = 51; s = ""; continue;
        case 51: strings[k++] = s; i = 52; s = ""; continue;
        case 52: strings[k++] = s; i = 53; s = ""; continue;
        case 53: strings[k++] = s; i = 54; s = ""; continue;
        case 54: strings[k++] = s; i = 55; s = ""; continue;
        case 55: strings[k++] = s; i = 56; s = ""; continue;
        case 56: strings[k++] = s; i = 57; s = ""; continue;
        case 57: strings[k++] = s; i = 58; s = ""; continue;
        case 58: strings[k++] = s; i = 59; s = ""; continue;
        case 59: strings[k++] = s; i = 60; s = ""; continue;
        case 60: strings[k++] = s; i = 61; s = ""; continue;
        case 61: strings[k++] = s; i = 62; s = ""; continue;
        case 62: strings[k++] = s; i = 63; s = ""; continue;
        case 63: strings[k++] = s; i = 64; s = ""; continue;
        case 64: strings[k++] = s; i = 65; s = ""; continue;
        case 65: strings[k++] = s; i = 66; s = ""; continue;
        case 66: strings[k++] = s; i = 67; s = ""; continue;
        case 67: strings[k++] = s; i = 68; s = ""; continue;
        case 68: strings[k++] = s; i = 69; s = ""; continue;
        case 69: strings[k++] = s; i = 70; s = ""; continue;
        case 70: strings[k++] = s; i = 71; s = ""; continue;
        case 71: strings[k++] = s; i = 72; s = ""; continue;
        case 72: strings[k++] = s; i = 73; s = ""; continue;
        case 73: strings[k++] = s; i = 74; s = ""; continue;
        case 74: strings[k++] = s; i = 75; s = ""; continue;
        case 75: strings[k++] = s; i = 76; s = ""; continue;
        case 76: strings[k++] = s; i = 77; s = ""; continue;
        case 77: strings[k++] = s; i = 78; s = ""; continue;
        case 78: strings[k++] = s; i = 79; s = ""; continue;
        case 79: strings[k++] = s; i = 80; s = ""; continue;
        case 80: strings[k++] = s; i = 81; s = ""; continue;
        case 81: strings[k++] = s; i = 82; s = ""; continue;
        case 82: strings[k++] = s; i = 83; s = ""; continue;
        case 83: strings[k++] = s; i = 84; s = ""; continue;
        case 84: strings[k++] = s; i = 85; s = ""; continue;
        case 85: strings[k++] = s; i = 86; s = ""; continue;
        case 86: strings[k++] = s; i = 87; s = ""; continue;
        case 87: strings[k++] = s; i = 88; s = ""; continue;
        case 88: strings[k++] = s; i = 89; s = ""; continue;
        case 89: strings[k++] = s; i = 90; s = ""; continue;
        case 90: strings[k++] = s; i = 91; s = ""; continue;
        case 91: strings[k++] = s; i = 92; s = ""; continue;
        case 92: strings[k++] = s; i = 93; s = ""; continue;
        case 93: strings[k++] = s; i = 94; s = ""; continue;
        case 94: strings[k++] = s; i = 95; s = ""; continue;
        case 95: strings[k++] = s; i = 96; s = ""; continue;
        case 96: strings[k++] = s; i = 97; s = ""; continue;
        case 97: strings[k++] = s; i = 98; s = ""; continue;
        // Last entry: k reaches 100, s is cleared and this break leaves the switch, then the break
        // below leaves the loop.
        case 98: strings[k++] = s; s = null; break;
        case 99: named[0] = s; i = 100; s = ""; continue;
        case 100: named[1] = s; i = 101; s = ""; continue;
        case 101: named[2] = s; i = 102; s = ""; continue;
        case 102: named[3] = s; i = 103; s = ""; continue;
        case 103: named[4] = s; i = 104; s = ""; continue;
        case 104: named[5] = s; i = 105; s = ""; continue;
        case 105: named[6] = s; i = 106; s = ""; continue;
        case 106: named[7] = s; i = 107; s = ""; continue;
        case 107: named[8] = s; i = 108; s = ""; continue;
        case 108: named[9] = s; i = -1; s = ""; continue;
        // Reached only once, from i = -1 after the named block; it starts the indexed table at
        // strings[0] and moves on to case 0.
        default: strings[k++] = s; i = 0; s = ""; continue;
      }
      // Leaves the for loop; every other case skips it with continue.
      break;
    }
    // Named entries are assigned out of declaration order, for example named[0] becomes textG and
    // named[5] becomes textA.
    textG = named[0];
    textD = named[1];
    textF = named[2];
    mainLabel = named[3];
    textI = named[4];
    textA = named[5];
    textE = named[6];
    textB = named[7];
    textC = named[8];
    textH = named[9];
    lookupStrings = strings;
  }
  
  /**
   * Builds a runner with no poll timeout (-1) and the default BTS destination; the description has
   * three segments, each a parameter placed between two table strings, for example procedure
   * between entries 50 and 52.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int procedure,
          int btsIndex,
          String direction,
          int repeatPeriod) {
    super();
    initialize(connection, statusReporter, testControl, btsIndex,
            repeatPeriod, -1);
    // testName is final, so each constructor that does not delegate with this(...) assigns it
    // exactly once; stopScenario, both message handlers and TimeoutListener choose their branches
    // by comparing it.
    testName = lookupStrings[47];
    
    StringBuffer desc = new StringBuffer();
    desc.append(lookupStrings[50] + procedure + lookupStrings[52]);
    desc.append(lookupStrings[49] + btsIndex
            + lookupStrings[51]);
    desc.append(lookupStrings[48] + direction + lookupStrings[46]);
    description = desc.toString();
    
  }
  
  /**
   * Delegates to the timeout constructor below and then replaces the destination; the field
   * initializer has already run by then, so this value wins over the BTS default.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          int enbIndex,
          int timeoutSeconds,
          long procedure,
          int repeatPeriod,
          BtsMessage.NodeType destination) {
    this(connection, statusReporter, testControl, btsIndex, enbIndex,
            timeoutSeconds,
            procedure, repeatPeriod);
    this.destination = destination;
  }
 
  /**
   * Passes its own timeoutSeconds to initialize, so only runners built this way, directly or
   * through the constructor above, can schedule the PollListener in execute(); for example 30
   * gives a 30000 ms delay.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          int enbIndex,
          int timeoutSeconds,
          long procedure,
          int repeatPeriod) {
    super();
    initialize(connection, statusReporter, testControl, btsIndex,
            repeatPeriod,
            timeoutSeconds);
    testName = lookupStrings[41];
    
    StringBuffer desc = new StringBuffer();
    desc.append(lookupStrings[42] + btsIndex
            + lookupStrings[45]);
    desc.append(lookupStrings[37] + enbIndex
            + lookupStrings[43]);
    desc.append(lookupStrings[39] + timeoutSeconds
            + lookupStrings[40]);
    desc.append(lookupStrings[44] + procedure
            + lookupStrings[38]);
    description = desc.toString();
    
  }
 
  /**
   * Delegates with optionalValue -1, so the description leaves out the optional segment.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          String traceName,
          int cellDifferentOffset,
          int repeatPeriod) {
    this(connection, statusReporter, testControl, btsIndex, traceName,
            cellDifferentOffset,
            repeatPeriod, -1);
    
  }
  /**
   * Delegates with optionalValue -1, then overrides the default destination.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          String traceName,
          int cellDifferentOffset,
          int repeatPeriod,
          BtsMessage.NodeType destination) {
    this(connection, statusReporter, testControl, btsIndex, traceName,
            cellDifferentOffset, repeatPeriod, -1);
    this.destination = destination;
    
  }
  
  /**
   * Builds four description segments (index, trace name, offset, repeat period) and adds a fifth
   * only when optionalValue is not the sentinel -1.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          String traceName,
          int cellDifferentOffset,
          int repeatPeriod,
          int optionalValue) {
    super();
    initialize(connection, statusReporter, testControl, btsIndex,
            repeatPeriod, -1);
    testName = lookupStrings[33];
    StringBuffer desc = new StringBuffer();
    desc.append(lookupStrings[31] + btsIndex
            + lookupStrings[28]);
    desc.append(lookupStrings[26] + traceName
            + lookupStrings[27]);
    desc.append(lookupStrings[35] + cellDifferentOffset
            + lookupStrings[25]);
    desc.append(lookupStrings[34] + repeatPeriod
            + lookupStrings[32]);
    // Appended only when a value was given.
    if (optionalValue != -1) {
      desc.append(lookupStrings[30]
              + optionalValue + lookupStrings[29]);
    }
    description = desc.toString();
    this.entryRegistry = ScenarioRegistry.getInstance();
  }
  
  /**
   * Reads every setting from the map by table keys; each Integer value is unboxed, so a missing or
   * null entry for any of them throws NullPointerException, and a value of another type throws
   * ClassCastException.
   */
  public BtsScenarioRunner(final BtsConnection connection, final Map<String, Object> parameters) {
    super();
    boolean flag = BtsTestScenario.traceEnabled;
    ScenarioCallback statusCallback = (ScenarioCallback) parameters.get(lookupStrings[66]);
    ScenarioCallback2 noticeCallback = (ScenarioCallback2) parameters.get(lookupStrings[67]);
    int id = (Integer) parameters.get(lookupStrings[63]);
    String name = (String) parameters.get(lookupStrings[57]);
    int round = (Integer) parameters.get(lookupStrings[78]);
    int freq = (Integer) parameters.get(lookupStrings[75]);
    int duration = (Integer) parameters.get(lookupStrings[65]);
    int cycles = (Integer) parameters.get(lookupStrings[73]);
    int cellRadius = (Integer) parameters.get(lookupStrings[62]);
    
    // The id value is used as the BTS index and freq as the repeat period in seconds, with no poll
    // timeout; name, round, cycles and cellRadius only go into the description.
    initialize(connection, statusCallback, noticeCallback, id, freq,  -1);
    testName = lookupStrings[69];
    StringBuffer desc = new StringBuffer();
    desc.append(lookupStrings[72] + id
            + lookupStrings[56]);
    desc.append(lookupStrings[64] + name
            + lookupStrings[58]);
    desc.append(lookupStrings[68] + round
            + lookupStrings[55]);
    desc.append(lookupStrings[76] + freq
            + lookupStrings[74]);
    desc.append(lookupStrings[77] + cycles
            + lookupStrings[60]);
    desc.append(lookupStrings[59] + cellRadius
            + lookupStrings[71]);
    // -1 means no duration, so that segment is left out.
    if (duration != -1) {
      desc.append(lookupStrings[70]
              + duration + lookupStrings[61]);
    }
    description = desc.toString();
    this.entryRegistry = ScenarioRegistry.getInstance();
    
    // In trace mode each construction through this form flips the global CoreAssetUtil.offlineMode
    // flag.
    if (flag) {
      CoreAssetUtil.offlineMode = !CoreAssetUtil.offlineMode;
    }
  }
  

  /**
   * Resolves to the trace-name constructor, so seqNumber fills the trace-name slot, inCallStatsI
   * the offset slot and inCallAction the optional value, which is appended unless it is -1; then
   * the destination is overridden.
   */
  public BtsScenarioRunner(BtsConnection connection,
        ScenarioCallback statusReporter,
        ScenarioCallback2 testControl,
        int btsIndex,
        String seqNumber,
        int inCallStatsI,
        int repeatPeriod,
        int inCallAction,
        BtsMessage.NodeType destination) {
    this(connection, statusReporter, testControl, btsIndex, seqNumber,
            inCallStatsI,
            repeatPeriod, inCallAction);
    this.destination = destination;
    
  }

  /**
   * seqNumber must not be null because equals is called on it; the six in-call segments are
   * appended only when it equals table entry 10, and the threshold9 segment whenever threshold9
   * differs from entry 20.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          String seqNumber,
          int inCallStatsI,
          int repeatPeriod,
          int inCallAction,
          boolean inCallFlag,
          int threshold2,
          int threshold4,
          int threshold7,
          int offset,
          String threshold9) {
    super();
    initialize(connection, statusReporter, testControl, btsIndex,
            repeatPeriod, -1);
    testName = lookupStrings[15];
    StringBuffer desc = new StringBuffer();
    
    desc.append(lookupStrings[5] + btsIndex
            + lookupStrings[4]);
    desc.append(lookupStrings[12] + seqNumber
            + lookupStrings[8]);
    desc.append(lookupStrings[18] + inCallStatsI
            + lookupStrings[23]);
    desc.append(lookupStrings[11] + repeatPeriod
            + lookupStrings[2]);
    if (seqNumber.equals(lookupStrings[10])) {
      desc.append(lookupStrings[16] + inCallAction
              + lookupStrings[19]);
      desc.append(lookupStrings[24] + inCallFlag
              + lookupStrings[21]);
      desc.append(lookupStrings[7] + threshold2
              + lookupStrings[3]);
      desc.append(lookupStrings[1] + threshold4
              + lookupStrings[0]);
      desc.append(lookupStrings[14] + threshold7
              + lookupStrings[9]);
      desc.append(lookupStrings[22] + offset
              + lookupStrings[6]);
    }
    if (!lookupStrings[20].equals(threshold9)) {
      desc.append(lookupStrings[13] + threshold9
              + lookupStrings[17]);
    }
    description = desc.toString();
    this.entryRegistry = ScenarioRegistry.getInstance();
    
  }

  /**
   * Delegates to the fourteen-argument form, then overrides the default destination.
   */
  public BtsScenarioRunner(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex,
          String seqNumber,
          int inCallStatsI,
          int repeatPeriod,
          int inCallAction,
          boolean inCallFlag,
          int threshold2,
          int threshold4,
          int threshold7,
          int offset,
          String threshold9,
          BtsMessage.NodeType destination) {
    this(connection, statusReporter, testControl, btsIndex, seqNumber,
            inCallStatsI,
            repeatPeriod, inCallAction, inCallFlag, threshold2, threshold4,
            threshold7,
            offset, threshold9);
    this.destination = destination;
    
  }

  
  /**
   * Performs common tasks during construction.
   **/
  private void initialize(BtsConnection connection,
          ScenarioCallback statusReporter,
          ScenarioCallback2 testControl,
          int btsIndex, int repeatPeriod, int timeoutSeconds) {
    // Called first by every non-delegating constructor; the logger is keyed by the runtime class,
    // so a subclass logs under its own name.
    log = Logger.getLogger(getClass());
    this.connection = connection;
    this.statusReporter = statusReporter;
    this.testControl = testControl;
    this.repeatPeriod = repeatPeriod;
    this.btsIndex = btsIndex;
    this.timeoutSeconds = timeoutSeconds;
    this.entryRegistry = ScenarioRegistry.getInstance();
    this.tracker = ScenarioTracker.instance();
    // One instance per runner, so the object scheduled in execute() is the same one cancelled in
    // stop() and in the message loop.
    timeoutListener = new TimeoutListener(this);
  }
  
 
  /**
   * Starts this scenario on a background task. A scenario may be started
   * only once.
   */
  @Override
  public void start() {
    // started is cleared by StartTask.finished(), so a runner can be started again once its
    // background task has ended, but not while it runs.
    if(started) {
      throw new IllegalStateException(lookupStrings[79]);
    }
    started = true;
    // execute() runs inside StartTask.construct() on the background task, so start() returns
    // without waiting for the scenario.
    BackgroundTask task = new StartTask(this);
    task.start();
  }


 /**
  * Stops the registered scenario on the BTS, or reports a failure if no
  * scenario is registered.
  */
  final void stopScenario() {
    boolean flag = BtsTestScenario.traceEnabled;
    // The registry entry is added in execute() after a successful creation reply; its scenario id,
    // not the field scenarioId, is used for the messages below.
    if (entryRegistry.find(btsIndex, testName) != null) {
      BtsTestScenario entry = entryRegistry.find(btsIndex, testName);
      if (entry == null) {
        return;
      }
      int id = entry.getScenarioId();
      // With scheduling disabled an interrupt is sent instead and awaitingReply is set, so the
      // message loop treats the next MessageFlags as the confirmation.
      if (!enabled) {
        sendAndAwait(id);
        return;
      }
      // Clearing awaitingReply and setting restartPending makes the next control or data message
      // call sendAndAwait(scenarioId) in the handlers, so an interrupt follows the stop or abort.
      awaitingReply = false;
      restartPending = true;
      // Two test types get an abort and all others get a stop; in trace mode both are sent.
      boolean abort = testName.equals(lookupStrings[87]) || testName.equals(lookupStrings[80]);
      if (abort) {
        log.debug(lookupStrings[83]);
        connection.sendToBTS(new AbortMessage(id));
      }
      if (!abort || flag) {
        log.debug(lookupStrings[84]);
        connection.sendToBTS(new StopMessage(id));
      }
      if (!flag) {
        return;
      }
    }
    // Reached with no registry entry, or in trace mode: a started runner only logs an error, while
    // an idle one also reports short status 34, which reportShortStatus maps to callback value 1.
    if (started) {
      log.error(lookupStrings[82] + btsIndex + lookupStrings[81] + scenarioId);
      if (!flag) {
        return;
      }
    }
    reportShortStatus(34);
    log.error(lookupStrings[85] + btsIndex + lookupStrings[86] + scenarioId);
  }
  
  /**
   * Sets whether the repeat timer is used and whether stopping sends an
   * abort or stop message (true) or an interrupt (false).
   * @param enable
   *          Indicates enable (True) or disable (False).
   */
  public void setEnabled(boolean enable) {
    enabled = enable;
  }
  
  /**
   * Cancels the repeat timer and stops the scenario on the BTS.
   */
  @Override
  public boolean stop() {
    // The repeating TimeoutListener is cancelled first so the timer sends no further abort or stop
    // after the explicit one.
    if (timeoutListener != null) {
      TimerService.getInstance().cancel(timeoutListener);
    }
    stopScenario();
    // Always returns true; the outcome reaches the caller only through the status callback.
    return true;
  }

 /**
  * This method reports the given status to the controller.
  * @param status BTS status value.
  */
  private void reportStatus(int status) {
    boolean flag = BtsTestScenario.traceEnabled;
    // Maps BTS codes to callback values, for example 42 to 6 and 105 to 15, and any unlisted code
    // to -1; in trace mode a matched case falls through and also reports every later value, ending
    // with -1.
    switch (status) {
    case 42:
      statusReporter.report(testName, btsIndex, 6);
      if (!flag) return;
    case 58:
      statusReporter.report(testName, btsIndex, 10);
      if (!flag) return;
    case 59:
      statusReporter.report(testName, btsIndex, 11);
      if (!flag) return;
    case 105:
      statusReporter.report(testName, btsIndex, 15);
      if (!flag) return;
    case 106:
      statusReporter.report(testName, btsIndex, 16);
      if (!flag) return;
    case 107:
      statusReporter.report(testName, btsIndex, 17);
      if (!flag) return;
    case 108:
      statusReporter.report(testName, btsIndex, 18);
      if (!flag) return;
    case 60:
      statusReporter.report(testName, btsIndex, 12);
      if (!flag) return;
    case 61:
      statusReporter.report(testName, btsIndex, 13);
      if (!flag) return;
    case 62:
      statusReporter.report(testName, btsIndex, 14);
      if (!flag) return;
    default:
      statusReporter.report(testName, btsIndex, -1);
      return;
    }
  }

 /**
  * This method reports the given status to the controller. 
  * @param status BTS status value.
  */
  private void reportShortStatus(int status) {
    boolean flag = BtsTestScenario.traceEnabled;
    // Same scheme for the index-only report: 34 to 1, 39 to 2, 58 to 10, 59 to 11 and anything
    // else to -1, with the same trace-mode fall-through.
    switch (status) {
    case 34:
      statusReporter.report(btsIndex, 1);
      if (!flag) return;
    case 39:
      statusReporter.report(btsIndex, 2);
      if (!flag) return;
    case 58:
      statusReporter.report(btsIndex, 10);
      if (!flag) return;
    case 59:
      statusReporter.report(btsIndex, 11);
      if (!flag) return;
    default:
      statusReporter.report(btsIndex, -1);
      return;
    }
  }
 
 /**
  * Schedules the poll listener to fire once after the timeout.
  */
  private void scheduleTimeout() {
    
    // Only called from execute() when timeoutSeconds is positive; the delay is timeoutSeconds *
    // 1000 ms, so 15 gives 15000 ms.
    pollListener = new PollListener(this);
    TimerService.getInstance().schedule(pollListener, timeoutSeconds * MS_PER_SECOND, 1);
  }
  
 /**
  * This method processes control messages sent from the BTS on behalf of the transaction.
  * @param message Message requesting the actions.
  */
  private void handleControlMessage(CoreAssetControlMessage message) {
    boolean flag = BtsTestScenario.traceEnabled;
    boolean handled = false;
    // Two test types are handled; outside trace mode a match on the first sets handled, so the
    // second check is skipped.
    if (testName.equals(lookupStrings[53])) {
      boolean active = message.isActive();
      // An inactive message cancels the run instead of applying configuration; in trace mode both
      // happen.
      if (!active) {
        testControl.cancelRun(btsIndex);
      }
      if (active || flag) {
        testControl.applyConfig(btsIndex, -1, message.getLoadFactor(), message.getThreshold(),
              message.isEnabled(), message.getStartTime(), message.getEndTime(),
              message.getPeriod(),
              message.getTimeout(), message.getDelay());
      }
      handled = !flag;
    }
    if (!handled && testName.equals(lookupStrings[54])) {
      boolean active = message.isActive();
      if (!active) {
        testControl.failRun(btsIndex);
      }
      if (active || flag) {
        testControl.applyConfig(btsIndex, message.getLoadFactor(), message.getWeight(), message.isReady(),
              message.getStartTime(), message.getEndTime(), message.getIndex(),
              message.getRevision());
      }
    }
    // Finishes a stop begun in stopScenario: once restartPending is set and no reply is awaited,
    // the interrupt is sent here and the flag cleared, so it goes out once for each time
    // stopScenario sets the flag.
    if (restartPending && !awaitingReply) {
      sendAndAwait(scenarioId);
      restartPending = false;
    }

  }
  

  /**
   * Handles data retrieved for controlling the transaction.
   */
  
  private void handleDataMessage(CoreAssetDataMessage message) {
    boolean flag = BtsTestScenario.traceEnabled;
    // Callback failures are logged and swallowed so the pending interrupt below still goes out and
    // the message loop keeps running.
    try {
      boolean handled = false;
      if (testName.equals(lookupStrings[97])) {
       
        testControl.applyData(message.getSourceId(), btsIndex, message.getCode(), message.getCount(),
            message.getSize(), message.getOffset(), message.getLength());
        handled = !flag;
      }
      if (!handled && testName.equals(lookupStrings[98])) {
        testControl.applyDataBlock(message.getSourceId(), btsIndex, message.getTag(),
            message.getChecksum(), message.getPayload(),
            message.getTimestamp(), message.getFlags(), message.getMode());
        
      }
    } catch (Exception e) {
      log.error(lookupStrings[99], e);
    }
    if (restartPending && !awaitingReply) {
      sendAndAwait(scenarioId);
      restartPending = false;
    }
  }


  /**
   * Sends an interrupt for the given scenario and starts the reply watchdog.
   */
  private void sendAndAwait(int id) {
    // Sends an interrupt, unlike the abort or stop from stopScenario; awaitingReply is set only
    // after the guard timer exists, which the message loop relies on when it calls
    // guardTimer.stop().
    connection.sendToBTS(new InterruptMessage(id, testName));
    log.debug(lookupStrings[36]);
    startGuardTimer();
    awaitingReply = true;
  
  }

  private void startGuardTimer() {
    // A one-shot Swing timer of 200000 ms (200 s) that runs GuardListener on the event thread
    // unless a confirmation stops it first; each call creates a new timer.
    guardTimer = new Timer(200000, null);
    guardTimer.addActionListener(new GuardListener(this));
    guardTimer.setRepeats(false);
    guardTimer.start();
  }


  /**
   * Creates the scenario on the BTS and processes its messages until it ends.
   */
  protected Object execute() {
    boolean flag = BtsTestScenario.traceEnabled;
    // In offline mode nothing is sent: status 85 is reported and the task ends with true, without
    // this method assigning a scenario id.
    if (CoreAssetUtil.isOffline()) {
      log.debug(lookupStrings[92]);
      statusReporter.report(testName, btsIndex, 85);
      return true;
    }
    scenarioId = connection.createScenario();
    CreateScenarioMessage request = new CreateScenarioMessage(scenarioId, testName, description,
        destination);
    connection.sendToBTS(request);
    // The creation reply is awaited with the same 200000 ms limit the guard timer uses.
    BtsMessage reply = connection.receiveFromBTS(scenarioId, 200000L);
    if (reply instanceof FileOfferMessage) {
      FileOfferMessage status = (FileOfferMessage) reply;
      // Only a FileOfferMessage with code 34 counts as success; any other code is mapped through
      // reportStatus and the run ends with false.
      if (status.getCode() != 34) {
        reportStatus(status.getCode());
        return false;
      } else {
        // The runner is registered in the tracker and registry before any timer is scheduled, so
        // stopScenario can already find the entry when a timer first fires.
        tracker.register(this, scenarioId);
        BtsTestScenario entry = new BtsTestScenario(testName, scenarioId, true, btsIndex);
        entryRegistry.add(entry);

        statusReporter.report(testName, btsIndex, 1);
        if (timeoutSeconds > 0) {
          scheduleTimeout();
        }
        // Repeats from now every repeatPeriod * 1000 ms, so 60 gives 60000 ms, and each firing
        // sends an abort or stop through TimeoutListener; disabled runners and periods of zero or
        // less get no repeat.
        if (repeatPeriod > 0 && enabled) {
          TimerService.getInstance().scheduleRepeating(System.currentTimeMillis(),
            timeoutListener,
            repeatPeriod * MS_PER_SECOND, false,
            0, true);
        }
        if (repeatPeriod <= 0 || (enabled && flag)) {
          log.debug(lookupStrings[89] + btsIndex + lookupStrings[95]
            + repeatPeriod);
        }
        // Blocks on receiveFromBTS for each message; outside trace mode every handled branch
        // continues to the next receive.
        while (true) {
          reply = connection.receiveFromBTS(scenarioId);
          /* Stop if reply has confirming status. */
          if (reply instanceof MessageFlags && awaitingReply) {
            log.debug(lookupStrings[90]);
            MessageFlags confirmation = (MessageFlags) reply;
            if (timeoutListener != null) {
              TimerService.getInstance().cancel(timeoutListener);
            }
            guardTimer.stop();
            
            reportShortStatus(confirmation.getStatus());
            tracker.record(scenarioId, confirmation.getStatus());
            // Statuses 34 and 39 end the run: the entry is dropped and true returned; any other
            // status re-adds the entry and clears awaitingReply so the scenario keeps running.
            if (confirmation.getStatus() == 34
              || confirmation.getStatus() == 39) {
              log.debug(lookupStrings[88] + btsIndex
                + lookupStrings[91] + scenarioId);
              entryRegistry.remove(scenarioId);
              return true;
            }
            log.debug(lookupStrings[94] + btsIndex + lookupStrings[96]
              + scenarioId);
            entryRegistry.add(entry);
            awaitingReply = false;
            if (!flag) {
              continue;
            }
          }
          /* Perform data or control actions as indicated by message. */
          if (reply instanceof CoreAssetControlMessage) {
            handleControlMessage((CoreAssetControlMessage) reply);
            if (!flag) {
              continue;
            }
          }
          if (reply instanceof CoreAssetDataMessage) {
            handleDataMessage((CoreAssetDataMessage) reply);
            if (!flag) {
              continue;
            }
          }
          /* Stop when no message is received. */
          if (reply == null) {
            if (timeoutListener != null) {
              TimerService.getInstance().cancel(timeoutListener);
            }
            entryRegistry.remove(scenarioId);
            statusReporter.report(btsIndex, 1);
            return true;
          }
        }
      }
    }
    // A creation reply of type ErrorMessage2 reports 68; any other or missing reply logs an error
    // and reports 28, and in trace mode an ErrorMessage2 reports both.
    if (reply instanceof ErrorMessage2) {
      statusReporter.report(testName, btsIndex, 68);
      if (!flag) {
        return false;
      }
    }
    log.error(lookupStrings[93]);
    statusReporter.report(testName, btsIndex, 28);
    return false;
  }
  
  /**
   * Gets node for which this scenario message is intended.
   * 
   * @return the destination
   */
  public BtsMessage.NodeType getDestination() {
    return destination;
  }
  
  /**
   * Sets node for which this scenario message is intended. Defaults to
   * {@link BtsMessage.NodeType#BTS}.
   * 
   * @param destination the destination to set
   */
  public void setDestination(BtsMessage.NodeType destination) {
    this.destination = destination;
  }

  @Override
  public void cancel() {
    // Cancelling behaves the same as stop(): the repeat timer is cancelled, then stopScenario()
    // runs.
    stop();
  }

  /** Runs the scenario in the background; when it ends, deletes it and lets the runner start again. */
  static class StartTask extends BackgroundTask<Object> {
    final BtsScenarioRunner owner;

    StartTask(BtsScenarioRunner runner) {
      owner = runner;
    }

    @Override
    protected Object construct() {
      // Runs on the background task; the Boolean returned by execute() becomes the task result.
      return owner.execute();
    }

    @Override
    protected void finished() {
      // Called when the background work is done; it deletes the scenario id on the connection and
      // clears started so start() may be called again.
      owner.connection.deleteScenario(owner.scenarioId);
      owner.started = false;
    }
  }
}
