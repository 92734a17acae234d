/*
 * Runs one test scenario on a BTS node over a BtsConnection and reports progress, state, results
 * and any received file to a ScenarioCallback. Each constructor packs its arguments into a
 * parameters text, using formatList and a string table decoded at class load. start() then hands
 * control to a ScenarioTask, which creates the scenario on the target, sends the parameters and
 * branches on the first reply. While running, the task receives and dispatches messages until
 * finished is set. The running and finished flags and the lock are shared between the task, the
 * timer listeners and callers of stop() or interruptAndWait(), and finish() releases any waiter.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Executes a BTS test scenario.
 */
public class BtsTestScenario3 implements Scenario
{
    /**
     * Carries every create, send, receive, delete and interrupt call; only stop() and
     * interruptAndWait() test it for null.
     */
    BtsConnection connection;
    ScenarioCallback callback; //callback function
    ScenarioRegistry registry;
    /**
     * Stays at the int default of 0 until ScenarioTask.construct assigns it from
     * connection.createScenario(). Every message and registry call afterwards is keyed by it.
     */
    int scenarioId;
    /**
     * Volatile because it is set by start() and cleared by stop(), interruptAndWait(), finish()
     * and the handlers, while the task and the timer listener read it.
     */
    volatile boolean running;
    /**
     * Built once by a base constructor and sent unchanged in the CreateScenarioMessage.
     */
    String parameters;    
    private String scenarioName;
    /**
     * Used only when building the AbortMessage after a normal completion.
     */
    private int index;
    /**
     * Milliseconds or other units are decided by TimerService; the value is passed to it unchanged
     * when the reset timer is scheduled.
     */
    int delay; //delay before triggering reset
    String label;  //scenario type name
    Logger log;       
    /**
     * Monitor shared by finish() and ResumeListener, which notify, and interruptAndWait(), which
     * waits. finished is read and written under it.
     */
    Object lock;
    /**
     * Scheduled once after the target accepts the offer. It is cancelled by a 100 percent progress
     * message, by completion, or by itself when it fires after running was cleared.
     */
    ActionListener timeoutListener = null;
    /**
     * Written only by handleStateChange and returned by interruptAndWait(), so it reflects the
     * last state message seen.
     */
    private boolean succeeded = false;
    /**
     * Exit condition of both receive loops in ScenarioTask. Nothing sets it back to false once it
     * is true.
     */
    volatile boolean finished = false;
    
    /**
     * Progress below this value is a plain update; exactly this value also stops the reset timer;
     * values above it are ignored.
     */
    private static final int COMPLETE_PERCENT = 100;
    
    //Fired when waiting for the interrupt reply times out
    private ActionListener timeoutTask; 
    
    /**
     * Defaults to BTS. The overloaded constructors overwrite it after the delegated constructor
     * has run, so the delegated body always sees the default.
     */
    BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

    /**
     * Filled once in the static block below and indexed by the constructors, formatList and log
     * calls.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // Same length as the encoded table, so STRINGS[i] is always the decoding of encoded[i].
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR obfuscation of the string table.
    private static String decode(String encoded)
    {
        // Works on a copy of the characters, so the output has the same length as the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles with period five by position: positions 0 to 4 use 28, 14, 2, 22 and
            // 67, and position 7 uses 7 % 5 = 2, so key 2 again.
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 67;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this table twice returns the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical pooled instance for equal text.
        return new String(chars).intern();
    }
    
    /**
     * Builds parameters from the dump settings, five lists and the halt flag. The label is taken
     * from the string table instead of an argument, and delay_ becomes the reset timer delay.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, float dumpDuration
                           ,Vector fsmBlacklist, Vector wibSourcename, Vector wibLevel, Vector wibId, Vector gcbTestFlag
                           ,boolean haltBeforeCrash, String scenarioName_, int index_, int delay_)
    {
        log = Logger.getLogger(this.getClass());
   
        // Must run before anything else touches lock or the listeners, since it creates them.
        initialize(connection_, callback_,scenarioName_,index_,delay_, 
                   STRINGS[21]
                  );
       
        StringBuffer sb = new StringBuffer();
        sb.append( STRINGS[16] + dumpInterval  + STRINGS[20]);
        sb.append( STRINGS[12] + dumpDuration  + STRINGS[25]);
        // An empty list adds nothing, so each list section appears only when it has elements.
        sb.append(formatList(fsmBlacklist, STRINGS[22], STRINGS[13]));
        sb.append(formatList(wibSourcename, STRINGS[17], STRINGS[19]));
        sb.append(formatList(wibLevel, STRINGS[23], STRINGS[11]));
        sb.append(formatList(wibId, STRINGS[14], STRINGS[24]));
        sb.append(formatList(gcbTestFlag, STRINGS[15], STRINGS[18]));
        sb.append( STRINGS[10] + haltBeforeCrash  + STRINGS[26]);        
        parameters = sb.toString();   
    }
    
    /**
     * Overloaded Constructor that allows setting the node type.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, float dumpDuration
                           ,Vector fsmBlacklist, Vector wibSourcename, Vector wibLevel, Vector wibId, Vector gcbTestFlag
                           ,boolean haltBeforeCrash, String scenarioName_, int index_, int delay_, BtsMessage.NodeType nodeType_)
            
    {
        // Delegates all parameter building, then replaces the default node type.
        this(connection_, callback_, dumpInterval, dumpDuration,
                fsmBlacklist, wibSourcename, wibLevel, wibId, gcbTestFlag,
                haltBeforeCrash, scenarioName_, index_, delay_);
        this.nodeType = nodeType_;
    }
    
    /**
     * Shorter parameter set with dump interval, dump duration, FSM blacklist and halt flag; the
     * caller supplies the label.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, float dumpDuration
                           ,Vector fsmBlacklist, boolean haltBeforeCrash, String scenarioName_, int index_, int delay_, String label)    
    {
        log = Logger.getLogger(this.getClass());
        initialize(connection_, callback_,scenarioName_, index_,delay_,label);
        StringBuffer sb = new StringBuffer();
        sb.append( STRINGS[48] + dumpInterval  + STRINGS[52]);
        sb.append( STRINGS[50] + dumpDuration  + STRINGS[55]);
        sb.append(formatList(fsmBlacklist, STRINGS[54], STRINGS[51]));        
        sb.append( STRINGS[49] + haltBeforeCrash  + STRINGS[53]);        
        parameters = sb.toString(); 
    }
    
    /**
     * Overloaded Constructor that allows setting the node type.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, float dumpDuration
                           ,Vector fsmBlacklist, boolean haltBeforeCrash, String scenarioName_, int index_, int delay_, 
                           String label,BtsMessage.NodeType nodeType_)
    {
        // Same delegation pattern: build everything, then set nodeType.
        this(connection_, callback_, dumpInterval, dumpDuration,
                fsmBlacklist, haltBeforeCrash, scenarioName_, index_, delay_,
                label);
        this.nodeType = nodeType_;
    }
    
    /**
     * Like the constructor above but without a dump duration.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, Vector fsmBlacklist,
                           boolean haltBeforeCrash, String scenarioName_, int index_, int delay_, String label )
    {
        log = Logger.getLogger(this.getClass());
        initialize(connection_, callback_,scenarioName_,index_,delay_,label);
        StringBuffer sb = new StringBuffer();
        sb.append( STRINGS[43] + dumpInterval  + STRINGS[40]);        
        sb.append(formatList(fsmBlacklist, STRINGS[39], STRINGS[42]));
        sb.append( STRINGS[38] + haltBeforeCrash  + STRINGS[41]);        
        parameters = sb.toString(); 
    }
    
    /**
     * Overloaded Constructor that allows setting the node type.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int dumpInterval, Vector fsmBlacklist,
                           boolean haltBeforeCrash, String scenarioName_, int index_, int delay_, String label, BtsMessage.NodeType nodeType_)
    {
          this(connection_, callback_, dumpInterval, fsmBlacklist,
                haltBeforeCrash, scenarioName_, index_, delay_, label);
        this.nodeType = nodeType_;
    }
    
    /**
     * Takes two delays: delay goes into the parameters text, and delay_ becomes the field used to
     * schedule the reset timer.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int delay, Vector wibId,
                           String scenarioName_, int index_, int delay_, String label )
    {
        log = Logger.getLogger(this.getClass());
        initialize(connection_, callback_, scenarioName_, index_, delay_, label);
        StringBuffer sb = new StringBuffer();
        sb.append( STRINGS[46] + delay  + STRINGS[45]);        
        sb.append(formatList(wibId, STRINGS[44], STRINGS[47]));
        parameters = sb.toString();
    }
    
    /**
     * Overloaded Constructor that allows setting the node type.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, int delay, Vector wibId,
                           String scenarioName_, int index_, int delay_, String label, BtsMessage.NodeType nodeType_)
    {
        this(connection_, callback_, delay, wibId,
                scenarioName_, index_, delay_, label);
        this.nodeType = nodeType_;
    }
    
     /**
      * This constructor has no delay argument of its own, so delay on the third append reads the
      * field that initialize() has just set from delay_.
      */
     public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, Vector list, int freeSeconds,
                           String scenarioName_, int index_, int delay_, String label )
    {
        log = Logger.getLogger(this.getClass());
        initialize(connection_, callback_, scenarioName_, index_, delay_, label);
        StringBuffer sb = new StringBuffer();
        sb.append( STRINGS[35] + freeSeconds  + STRINGS[34]);        
        sb.append(formatList(list, STRINGS[37], STRINGS[33]));
        // Appends the field value, which equals delay_ at this point.
        sb.append( STRINGS[36] + delay  + STRINGS[32]);                
        parameters = sb.toString();
    }
     
    /**
     * Overloaded Constructor that allows setting the node type.
     */
    public BtsTestScenario3(BtsConnection connection_, ScenarioCallback callback_, Vector list, int freeSeconds,
                           String scenarioName_, int index_, int delay_, String label, BtsMessage.NodeType nodeType_ )
    {
        this(connection_, callback_, list, freeSeconds,
                scenarioName_, index_, delay_, label);
        this.nodeType = nodeType_;
    }
    
     /**
     * Initializes the common instance variables.
     */
    private void initialize(  BtsConnection connection_,
                              ScenarioCallback callback_,
                             String scenarioName_,
                             int index_,
                             int delay_,
                             String label_ )
    {
        // Shared by every base constructor, so each instance gets its own lock and listeners
        // whichever overload is used.
        connection = connection_;
        callback = callback_;
        scenarioName = scenarioName_;
        index = index_;
        delay = delay_;
        // Every instance uses the same registry from ScenarioRegistry.getInstance().
        registry = ScenarioRegistry.getInstance();

        label = label_;
        lock = new Object();
        
        //Listeners for the interrupt wait timeout and the reset timer.
        timeoutTask = new ResumeListener(this);
        // Both listeners keep a back reference to this scenario and read its fields when the timer
        // fires.
        timeoutListener = new TimeoutListener(this);
    }
    
    
    /**
     * Returns an empty string for an empty list. It throws NullPointerException for a null list
     * and ClassCastException if the first element is not a String. Other elements go through
     * string concatenation, so a null element appears as "null".
     */
    private String formatList(Vector list, String listLabel, String itemLabel)
    {
        StringBuffer sb = new StringBuffer();
        if(!list.isEmpty())
        {
            if (((String)list.firstElement()).equalsIgnoreCase(STRINGS[1]))
            {
                //A matching first element stands for the whole list
                sb.append( "" + listLabel + STRINGS[3] + listLabel + "");
            }
            else
            {
                // Long form: an opening label, one wrapped entry per element and a closing entry.
                // A three-element list gives one opening part, three item parts and the STRINGS[0]
                // closing part.
                sb.append( "" + listLabel + "" );
                Enumeration items = list.elements();      
                while(items.hasMoreElements())
                {
                    sb.append( "" + itemLabel + "" + items.nextElement() + STRINGS[2] + itemLabel + "");                    
                }
                sb.append( STRINGS[0] + listLabel + "");
            }
        }
        return sb.toString();
    }
    
    @Override
    public void start()
    {
        // Reads the running flag to reject a second start while a run is active. After finish()
        // clears the flag, start() can be called again.
        if(running)
        {
            //Implementation cannot handle multiple commands.
            throw new IllegalStateException( STRINGS[4]);
        }
        
        running = true;
        // construct() and finished() of the task carry the rest of the run.
        BackgroundTask task = new ScenarioTask(this);
        task.start();
    }
    
    private void dispatch(BtsMessage btsMsg_)
    {
        // A null receive ends the run: clearing running and setting finished makes the receive
        // loop in ScenarioTask exit on its next check.
        if (btsMsg_ == null)
        {
            //No message - abort
            log.error( STRINGS[9]);
            running = false;
            finished = true;
            return;
        }

        // The instanceof checks are tried in this order, and the first match wins.
        if (btsMsg_ instanceof ProgressMessage)
        {
            handleStatus(btsMsg_);
        }
        else if (btsMsg_ instanceof CompleteMessage)
        {
            handleComplete(btsMsg_);
        }
        else if (btsMsg_ instanceof MessageFlags)
        {
            handleStateChange(btsMsg_);
        }
        else if (btsMsg_ instanceof CoreAssetConfigMessage)
        {
            handleFileRequest(btsMsg_);
        }
        else
        {
            //Unexpected message, abort.            
            log.error( STRINGS[8] + btsMsg_.getClass() + STRINGS[7]);
            // An unknown message reports result 28 but leaves running and finished unchanged, so
            // the receive loop continues.
            callback.reportResult(28);
        }       
    }

    private void handleStatus(BtsMessage btsMsg_)
    {
         ProgressMessage statusMessage = (ProgressMessage)btsMsg_;
         // Reads getProgress() separately in each branch and compares it to COMPLETE_PERCENT.
         if(statusMessage.getProgress() < COMPLETE_PERCENT)
         {
             //Progress update - update callback
            callback.reportProgress(statusMessage.getProgress());
         }
         else if (statusMessage.getProgress() == COMPLETE_PERCENT)
         {
              //Acknowledged - cancel timer to avoid the reset being sent.
             callback.reportProgress(statusMessage.getProgress());
             TimerService.getInstance().cancel(timeoutListener);
         }
    }
    
    private void handleComplete(BtsMessage btsMsg_)
    {
        // Cancelling and unregistering come first, so no reset is sent once the target reports
        // completion.
        TimerService.getInstance().cancel(timeoutListener);
        //Remove myself from registry
        registry.remove(scenarioId);
        CompleteMessage completeMessage = (CompleteMessage)btsMsg_;            
        callback.reportCompletion(completeMessage.getResult());
        // stop() and interruptAndWait() clear running before sending the interrupt, so completion
        // after an interrupt calls finish() to wake a waiter.
        if (!running)
        {
              //Finished via interrupt
              finish();
              return;
        }
             //Finished normally
             AbortMessage msg = new AbortMessage(scenarioId,scenarioName,index,nodeType); 
             // On a normal finish the abort is sent and the loop keeps receiving, so a later
             // config message or a null receive has to end the run.
             connection.sendToBTS(msg);
    }
    
    private void handleFileRequest( BtsMessage btsMsg_)
    {
              // The exception leaves dispatch and construct, ending the receive loop without
              // finish() being called here.
              if (!running)
              {
                   //File requests are only expected while running.
                   throw new IllegalStateException( STRINGS[29]);
              }
              
              CoreAssetConfigMessage configMsg = (CoreAssetConfigMessage)btsMsg_;
                         
              //File request - clean up scenario registered on BTS.
              connection.deleteScenario(scenarioId);
                         
              //get settings part of message body, get file and pass to callback
              if ( configMsg.getMode() == 34)
              {
                  File file = null;
                  try
                  {
                       FileTransferInfo fileInfo = configMsg.getTransferSettings();
                       // A missing info, or a file name or protocol matching these table entries,
                       // falls back to a default transfer info named after scenarioName. A null
                       // file name or protocol throws inside the try and is caught below.
                       if (fileInfo == null || fileInfo.getFileName().equals( STRINGS[30])
                               || fileInfo.getProtocol().equals( STRINGS[27]))
                       {
                           FileTransferInfo info = ScenarioFactory.getFileTransferInfo(); //Gets a default info object
                           info.setFileName(scenarioName);

                           FileTransfer tx = connection.getFileTransferFactory().createFileTransfer();
                           tx.setInfo(info);
                           file = tx.receive();
                       }
                       else
                       {
                           // Otherwise fetch with the given settings and report the file name back
                           FileTransfer tx = connection.getFileTransferFactory().createFileTransfer();
                           tx.setInfo(fileInfo);
                           file = tx.receive();
                           // Only the path that uses the given settings reports the file name back
                           // with a FileListRequest.
                           FileListRequest flr= new FileListRequest(scenarioId,new String[] {fileInfo.getFileName()});
                           connection.sendToBTS(flr);                        
                      }
                  }    
                  catch(Exception e)
                  {
                      // Any failure in the transfer is only logged, leaving file null for the
                      // check below.
                      log.error( STRINGS[31], e);
                  }

                  // This early return skips clearing running and calling finish(), so the receive
                  // loop keeps running after result 7 is reported.
                  if (file == null)
                  {
                      log.error( STRINGS[28]);
                      callback.reportResult(7);
                      return;
                  }

                  callback.fileReceived(file);
              }
              else
              {
                  // Mode 41 reports 5, mode 42 reports 8, and any other mode except 34 reports -1.
                  switch (configMsg.getMode())
                  {                   
                      case 41:
                      {
                          callback.reportResult(5);
                          break;
                      }
                      case 42:
                      {
                          callback.reportResult(8); 
                          break;
                      }
                      default:                    
                      {                    
                          callback.reportResult(-1);
                          break;
                      }
                  }
              }

              //Scenario complete, set to stopped.
              running = false;
              finish();             
    }
    
    private void handleStateChange( BtsMessage btsMsg_)
    {
            // Status 34 reports state 1 and is the only value that sets succeeded. 39 and 40
            // report states 2 and 3, and any other status reports -1.
            int state = ((MessageFlags)btsMsg_).getStatus();
            if (state == 34)
            {
                callback.reportState(1);
                succeeded = true;
                return;
            }
            if (state == 39)
            {
                callback.reportState(2);
                succeeded = false;
                return;
            }
            if (state == 40)
            {
                callback.reportState(3);
                succeeded = false;
                return;
            }
            callback.reportState(-1);
            succeeded = false;
    }
    
    /**
     * Called only by TimeoutListener, and only while running is still true.
     */
    final void sendReset()
    {
        BtsMessage resetMessage = new BtsTestResetMessage(scenarioId,nodeType);
        connection.sendToBTS(resetMessage);
    }
    
    /**
     * Can run twice for one scenario, once from a handler and again from ScenarioTask.finished(),
     * so interruptScenario may be called twice.
     */
    final void finish()
    {
        // Setting finished under the lock pairs with the finished check in interruptAndWait(), so
        // a finish that happens before the wait begins is not missed.
        synchronized(lock)
        {
             running = false;
             finished = true;
            lock.notify();
        }
        log.debug( STRINGS[56]);        
        // Called outside the lock, so the waiter can resume while the interrupt is still in
        // progress.
        connection.interruptScenario(scenarioId);
    }

    @Override
    public boolean stop()
    {
               // Clearing running first makes handleComplete treat the coming completion as an
               // interrupt, and makes a firing TimeoutListener cancel instead of resetting.
               running = false;
               //Interrupt the running scenario.
               if(connection != null)
               {
                    InterruptMessage interruptMessage = new InterruptMessage(scenarioId,label,nodeType);
                    connection.sendToBTS(interruptMessage);
              }
              // Returns true whether or not a connection was present.
              return true;
    }
    
    /**
     * The delay parameter shadows the field of the same name and only bounds the wait. If
     * connection is null, the method returns succeeded at once without sending or waiting.
     */
    public boolean interruptAndWait(long delay)
    {
               running = false;
               //Interrupt the running scenario and wait for the reply.
               if(connection != null)
               {
                   InterruptMessage interruptMessage = new InterruptMessage(scenarioId,label,nodeType);
                   connection.sendToBTS(interruptMessage);
                   synchronized(lock)
                   {
                       try
                       {
                           // If finish() has already run, the wait is skipped, so there is no risk
                           // of waiting for a notify that already happened.
                           if (!finished)
                           {
                               log.debug( STRINGS[5]);
                               // ResumeListener fires after the given delay and notifies the lock,
                               // so the wait ends even if no reply arrives.
                               TimerService.getInstance().schedule(timeoutTask, delay, 1);
                               lock.wait();
                           }
                       }
                       catch (InterruptedException ex)
                       {
                           log.error(ex);
                           // Restores the interrupt status so callers further up can see it.
                           Thread.currentThread().interrupt();
                       }
                   }
                   log.debug( STRINGS[6]);
                   // Runs after both a finish() wake-up and a timeout wake-up.
                   connection.interruptScenario(scenarioId);
              }
              // Returns true only if the last state message had status 34.
              return succeeded;
    }
        
    
    public BtsMessage.NodeType getNodeType()
    {
        return nodeType;
    }
    
    public void setNodeType(BtsMessage.NodeType nodeType_)
    {
        nodeType = nodeType_;
    }    
  
    /**
     * Runs the whole exchange with the target for one start(): creating the scenario, sending the
     * parameters and looping over replies.
     */
    static class ScenarioTask extends BackgroundTask
    {
        final BtsTestScenario3 scenario;
        /**
         * Decoded once, when the nested class is initialized.
         */
        private static final String debugMessage = decodeTaskString("");

        ScenarioTask(BtsTestScenario3 scenario_)
        {
            scenario = scenario_;
        }

        // Reverses the XOR obfuscation of the debug message.
        private static String decodeTaskString(String encoded)
        {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Same scheme as decode in the outer class, with its own five keys 83, 79, 8, 74
                // and 111 cycling by position.
                switch (i % 5)
                {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
        
        @Override
        protected Object construct()
        {
             // In offline mode nothing is created on the target; result 85 is reported and
             // construct returns true, unlike every other path.
             if (CoreAssetUtil.isOffline())
             {
                 scenario.log.debug(debugMessage);                 
                 //Report back to callback without creating scenario on target
                 scenario.callback.reportResult(85);
                 return true;
             }

             //Send the scenario data to BTS - create a message containing the parameters and send to BTS
             scenario.scenarioId = scenario.connection.createScenario();
             CreateScenarioMessage createMsg = new CreateScenarioMessage(scenario.scenarioId,scenario.label,scenario.parameters,scenario.nodeType);
             scenario.connection.sendToBTS(createMsg);

             //Wait for file acknowledgement from BTS
            
             BtsMessage message = scenario.connection.receiveFromBTS(scenario.scenarioId);
            
             if (message instanceof FileOfferMessage)
             {
                    FileOfferMessage offerMsg = (FileOfferMessage)message;
                    
                     // Offer mode 34 is the only mode that registers the scenario, notifies
                     // scenarioCreated and may start the reset timer.
                     if (offerMsg.getOfferMode() == 34)
                     {
                          //Accept offer, add scenario to registry and initialize safety timer
                          BtsTestScenario testScenario = new BtsTestScenario(scenario.label, scenario.scenarioId, true);                        
                          scenario.registry.add(testScenario);                    
                          scenario.callback.scenarioCreated();

                          // If stop() cleared running meanwhile, the scenario stays registered but
                          // no timer or receive loop is started.
                          if (scenario.running)
                          {
                              //Start the reset timer
                              TimerService.getInstance().schedule(scenario.timeoutListener, scenario.delay);
                              
                              do
                              {
                                  // finished is checked before each receive, so a handler that
                                  // calls finish() ends the loop after its own dispatch returns.
                                  if (scenario.finished)
                                  {
                                      break;
                                  }
                                  message = scenario.connection.receiveFromBTS(scenario.scenarioId);
                                  scenario.dispatch(message);
                              } 
                              while (true);
                          }
                          return false;
                     }
                                        
                     // A rejected offer reports 4 for mode 27, 6 for mode 42 and -1 for anything
                     // else, and starts no loop.
                     switch (offerMsg.getOfferMode())
                     {
                         case 27:
                             scenario.callback.reportResult(4);
                             break;
                         case 42:
                             scenario.callback.reportResult(6);
                             break;
                         default:
                             scenario.callback.reportResult(-1);
                             break;
                     }
                     return false;
             }
             // A state reply instead of an offer is dispatched first, then the same receive loop
             // runs without the registry entry or the reset timer.
             if (message instanceof MessageFlags)
             {
                 scenario.dispatch(message);
                 do
                 {
                     if (scenario.finished)
                     {
                         break;
                     }
                     BtsMessage btsMsg = scenario.connection.receiveFromBTS(scenario.scenarioId);
                     scenario.dispatch(btsMsg);
                 }
                 while (true);
             }
             // Any other first reply, including null, is not dispatched.
             return false;
         }
         
        @Override
        protected void finished()
        {
              //Task clean up.
              super.finished();
              // Calls finish() after the base cleanup, which marks the scenario finished and wakes
              // any thread blocked in interruptAndWait().
              scenario.finish();
          }
    }
    
    /**
     * Fires once the reset delay has passed; it is scheduled only in ScenarioTask after the offer
     * is accepted.
     */
    static class TimeoutListener implements ActionListener
    {
        final BtsTestScenario3 scenario;
        TimeoutListener(BtsTestScenario3 scenario_)
        {
            scenario = scenario_;
        }
        @Override
        public void actionPerformed (ActionEvent ae)
        {
           // running is still true only if neither stop(), interruptAndWait() nor a handler ended
           // the run, so only then is the reset sent.
           if (scenario.running)
           {
               scenario.sendReset();
               return;
           }
           // scenario.timeoutListener is this same listener object, because initialize() created
           // it, so the listener cancels its own schedule.
           TimerService.getInstance().cancel(scenario.timeoutListener);
        }
    }

    /**
     * Scheduled by interruptAndWait() to bound its wait. It does not set finished, so the waiter
     * resumes with finished possibly still false.
     */
    static class ResumeListener implements ActionListener
    {
        final BtsTestScenario3 scenario;
        ResumeListener(BtsTestScenario3 scenario_)
        {
            scenario = scenario_;
        }
        @Override
        public void actionPerformed (ActionEvent ae)
        {
           //Stop waiting for the interrupt reply
           synchronized (scenario.lock)
           {
               // notify wakes one thread waiting on the lock; if no thread is waiting, it has no
               // effect.
               scenario.lock.notify();
           }
        }
    }
}
