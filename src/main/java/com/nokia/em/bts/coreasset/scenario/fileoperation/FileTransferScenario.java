package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;
import com.nokia.em.poseidon.util.file.FileUtil;

/**
 * File Transfer scenario.
 * File transfer starts a {@link TransferTask} background task that executes following steps:
 * <ol>
 * <li> [if simulated] Report a failed file transfer and stop.
 * <li>Construct the FileTransferRequest PDU
 * <li>Send the FileTransferRequest via BtsConnection to target node.
 * <li>Wait for response from receiver
 * <li>Notify FileTransferListener about success or failure of file transfer.
 * </ol>
 */
public class FileTransferScenario implements Scenario {
   protected class SnapshotSaver implements SnapshotSaveable {
      private static final String logTag;

      static {
         char[] chars = "".toCharArray();
         int length = chars.length;
         int index = 0;
         // every character is XOR-ed with a key chosen by its position
         if (length > 0) do {
            int key;
            switch (index % 5) {
               case 0:
                  key = 19;
                  break;
               case 1:
                  key = 24;
                  break;
               case 2:
                  key = 119;
                  break;
               case 3:
                  key = 28;
                  break;
               default:
                  key = 15;
                  break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
         } while (index < length);
         logTag = new String(chars).intern();
      }

      public void cancel(SnapshotSaveListener ssl) {
         ssl.taskCancelled(this);
      }

      public int getSavingPriority() {
         return 2;
      }

      public Collection getSavingTasks(SnapshotSaveContext ssc) {
         List<String> tasks = new ArrayList<String>();
         tasks.add(transferId);
         return tasks;
      }

      public boolean isLocalisationRequired() {
         return false;
      }

      public void save(
            final String snapshotDestinationLocation,
            SnapshotSaveContext ssc, 
            final SnapshotSaveListener ssl) {
         (new BackgroundTask() {
            protected Object construct() {
               uploadSnapshot(snapshotDestinationLocation, ssl);
               return null;
            }
         }).start();
      }

      private void uploadSnapshot(final String snapshotDestinationLocation, SnapshotSaveListener ssl) {
         try {
            // notify listener about snapshot operation progress
            ssl.startTask(transferId, 7, TIMEOUT_MS, isLocalisationRequired());

            // destination: snapshot location, folder name, file name
            File folderFile = new File(snapshotDestinationLocation + CoreAssetUtil.FILE_SEPARATOR + folderName);
            if (folderFile.mkdir() || folderFile.exists()) {
               File destinationFile =
                     new File(snapshotDestinationLocation + CoreAssetUtil.FILE_SEPARATOR + folderName + CoreAssetUtil.FILE_SEPARATOR + fileName);
               FileUtil.copyFile(destinationFile, tempFile);
               ssl.addMessage(transferId, 8, isLocalisationRequired());
            }
            else {
               ssl.addMessage(transferId, 4, isLocalisationRequired());
            }
         }
         catch (Exception e) {
            ssl.addMessage(transferId, 4, isLocalisationRequired());
            log.error(logTag,e);
         }

         // notify listener that saving is finished
         ssl.taskFinished(this);
      }

      public void stopProcess(int processId) {
      }
   }

   final Logger log = Logger.getLogger(this.getClass());
   final BtsConnection connection;
   final FileTransferListener listener;
   int transferMode;
   String localPath;
   boolean withChecksum;
   /**
    * temporary copy of the local file, saved with a snapshot
    */
   File tempFile;
   /**
    * id of the transfer in snapshot saving
    */
   private String transferId;
   /**
    * snapshot folder of the transfer
    */
   private String folderName;
   String fileName;

   /**
    * timeout (ms)
    */
   private static final int TIMEOUT_MS = 10 * 1000;

   /**
    * lower threshold for 4 byte unsigned int values
    */
   private static final long UNSIGNED_WRAP_LOW = 0xFFFFFFFFL/2+1;

   /**
    * upper threshold for 4 byte unsigned int values
    */
   private static final long UNSIGNED_WRAP_HIGH = 0x100000000L;

   /**
    * range of 4 byte unsigned int values
    */
   private static final long UINT32_MODULUS = 0x100000000L;
   
    /** receive timeout passed to the connection */
   long receiveTimeout;

   BtsMessage.NodeType senderType = BtsMessage.NodeType.BTS;

   /**
    * Constructs file transfer scenario
    * 
    * @param connection
    *           connection to the BTS.
    * @param listener
    *           listener that gets feedback.
    * @param transferMode
    *           transfer mode sent within transfer request
    * @param localPath
    *           path to local file
    * @param withChecksum
    *           if true then checksum of local file shall be calculated and sent within transfer
    *           request
    */
   public FileTransferScenario(BtsConnection connection, FileTransferListener listener,
               int transferMode, String localPath, Boolean withChecksum) {
       this(connection, listener, transferMode, localPath, withChecksum, null, null, null, -1);
   }

   /**
    * Constructs file transfer scenario
    * 
    * @param connection
    *           connection to the BTS.
    * @param listener
    *           listener that gets feedback.
    * @param transferMode
    *           transfer mode sent within transfer request
    * @param localPath
    *           path to local file
    * @param withChecksum
    *           if true then checksum of local file shall be calculated and sent within transfer
    *           request
    * @param type
    *           the TM type of the sender             
    */
   public FileTransferScenario(BtsConnection connection, FileTransferListener listener,
           int transferMode, String localPath, Boolean withChecksum, BtsMessage.NodeType type) {
      this(connection, listener, transferMode, localPath, withChecksum, null, null, null, -1);
      this.senderType = type;
   }

   /**
    * Constructs file transfer scenario
    * 
    * @param connection
    *           connection to the BTS.
    * @param listener
    *           listener that gets feedback.
    * @param transferMode
    *           transfer mode sent within transfer request
    * @param localPath
    *           path to local file
    * @param withChecksum
    *           if true then checksum of local file shall be calculated and sent within transfer
    *           request
    * @param transferId
    * @param folderName
    * @param fileName
    * @param receiveTimeout
    *           receive timeout, -1 by default
    */
   public FileTransferScenario(BtsConnection connection, FileTransferListener listener,
         int transferMode, String localPath, Boolean withChecksum, String transferId,
         String folderName, String fileName, long receiveTimeout) {
      this.connection = connection;
      this.transferMode = transferMode;
      this.listener = listener;
      this.localPath = localPath;
      this.withChecksum = withChecksum.booleanValue();
      if ((transferId != null) && (folderName != null) && (fileName != null)) {

         this.folderName = folderName;
         this.transferId = transferId;
         this.fileName = fileName;
         // register transfer to be part of snapshot save
         CoreAssetUtil.registerScenario(new SnapshotSaver());
      }
      this.receiveTimeout = receiveTimeout;
   }

   /**
    * Constructs file transfer scenario
    * 
    * @param connection
    *           connection to the BTS.
    * @param listener
    *           listener that gets feedback.
    * @param transferMode
    *           transfer mode sent within transfer request
    * @param localPath
    *           path to local file
    * @param withChecksum
    *           if true then checksum of local file shall be calculated and sent within transfer
    *           request
    * @param transferId
    * @param folderName
    * @param fileName
    * @param receiveTimeout
    *           receive timeout, -1 by default
    * @param type
    *           the TM type of the sender           
    */
   public FileTransferScenario(BtsConnection connection, FileTransferListener listener,
         int transferMode, String localPath, Boolean withChecksum, String transferId,
         String folderName, String fileName, long receiveTimeout, BtsMessage.NodeType type) {
      this(connection, listener, transferMode, localPath, withChecksum, transferId, folderName, fileName, receiveTimeout);
      this.senderType = type;
   }

   /**
    * Starts background task to execute scenario.
    */
@Override
   public void start() {
      (new TransferTask(this)).start();
   }

   /**
    * Computes Adler-32 value for input file used by PDU.
    * 
    * @param file
    *           file on which Adler-32 is computed
    * @return Adler-32 value for file
    * @throws IOException
    *            when error occurs during file access operations
    */
   long computeAdler32(File file) throws IOException {
      Adler32 adler32 = new Adler32();

      CheckedInputStream stream = null;

      stream = new CheckedInputStream(new FileInputStream(file), adler32);
      while (true) {
         try {
            if (stream.read() == -1) {
               break;
            }
         }
         catch (IOException e) {
            stream.close();
            throw e;
         }
      }

      stream.close();

      long value = adler32.getValue();

      // values from UNSIGNED_WRAP_LOW up are mapped to negative values
      if (value >= UNSIGNED_WRAP_LOW && value <= UNSIGNED_WRAP_HIGH) {
         value -= UINT32_MODULUS;
      }

      return value;
   }

@Override
   public boolean stop() {
      return true;
   }

   public BtsMessage.NodeType getSenderType() {
      return senderType;
   }

   public void setSenderType(BtsMessage.NodeType type) {
      this.senderType = type;
   }
}
