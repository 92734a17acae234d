/*
 * Runs one file transfer off the calling thread, using the owning FileTransferScenario for every
 * input and as the place where the temporary copy is recorded. In construct, the task first checks
 * the offline state. It then copies the local file to a temporary file and opens a transfer
 * session on the connection. Next it builds and sends a FileTransferRequest, with an Adler-32
 * checksum when requested, and waits for the reply under a fresh scenario id. The reply type
 * decides which listener callback is made, and the session is closed on every path that opened it.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileTransferRequest;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.file.FileUtil;

import java.io.File;
import java.nio.file.Files;

/**
 * Background task for FileTransferScenario.
 * <ol>
 * <li> [if simulated] Report a failed file transfer and stop.
 * <li>Copy the local file to a temporary file.
 * <li>Construct {@link FileTransferRequest} PDU
 * <li>Send {@link FileTransferRequest} via the BtsConnection to target node.
 * <li>Wait for response from receiver
 * <li>Notify FileTransferListener about success or failure of file transfer.
 * </ol>
 */
class TransferTask extends BackgroundTask {
   /**
    * Fields are read when the task runs, so changes made to the scenario before start() are seen
    * here; tempFile is written back to it.
    */
   final FileTransferScenario scenario;

   TransferTask(FileTransferScenario scenario) {
      this.scenario = scenario;
   }

   /**
    * Returns true only for the offline short-circuit or a success reply; every other path returns
    * false after reporting a failure code to the listener.
    */
   protected Object construct() {
      // When offline, the connection is never touched and the listener gets FILE_BUSY with info
      // code -1 and empty text.
      if (CoreAssetUtil.isOffline()) {
         scenario.log.debug(messages[5]
         );
         scenario.listener.fileTransferFailed(
               FileTransferListener.FILE_BUSY, -1, ""
         );
         return true;
      }

      // Declared outside the try so the catch block can close the session and delete the scenario.
      int scenarioId = 0;
      FileTransferSession session = null;
      try {
         String localAddress = scenario.connection.getLocalIPAddress();
         File file = new File(scenario.localPath);
         // The folder comes from a new temp directory or from a system property, chosen by whether
         // messages[2] is empty; the name is scenario.fileName, which only the
         // snapshot-registering constructor sets.
         scenario.tempFile = new File((messages[2].isEmpty() ? Files.createTempDirectory(null).toString() : System.getProperty(messages[2])) + CoreAssetUtil.FILE_SEPARATOR + scenario.fileName);
         // The destination comes first and the source second, as in SnapshotSaver; deleteOnExit
         // removes the copy only when the JVM exits.
         FileUtil.copyFile(scenario.tempFile, file);
         scenario.tempFile.deleteOnExit();
         
         scenarioId = scenario.connection.createScenario();

         session = scenario.connection.getFileTransferFactory().createSession();
         // The session is rooted at the file's parent folder, while the request info carries only
         // the bare file name.
         session.open(
               new FileTransferCallbackImpl(),
               file.getParent()
         );

         FileTransferInfo info =
               new FileTransferInfo(
                     file.getName(),
                     localAddress,
                     session.getUserName(),
                     session.getPassword().toCharArray()
               );

         try {
            int prepareState = session.prepare();

            // append the prepare state to the password unless it is 21
            if (prepareState != 21) {
               // For example, prepare state 7 appends "7" to the password; state 21 leaves it
               // unchanged.
               info.setPassword(info.getPassword() + "" + prepareState);
            }
         }
         catch (Exception e) {
            // Rethrown so the outer catch reports failure code 30.
            scenario.log.error(messages[4], e);
            throw e;
         }

         FileTransferRequest request = null;

         // The checksum is read from the original file, not the temporary copy; sums of 2^31 and
         // above arrive negative.
         if (scenario.withChecksum) {
            request = new FileTransferRequest(
                  scenarioId, 
                  info, 
                  scenario.transferMode, 
                  scenario.computeAdler32(file), 
                  scenario.senderType);
         }
         else {
            request = new FileTransferRequest(
                  scenarioId, 
                  info, 
                  scenario.transferMode,
                  scenario.senderType);
         }

         scenario.connection.sendToBTS(request);

         // Blocks for up to receiveTimeout, which the shorter constructors set to -1.
         BtsMessage response =
            scenario.connection.receiveFromBTS(scenarioId, scenario.receiveTimeout);

         // delete scenario when response is received
         scenario.connection.deleteScenario(scenarioId);

         if (response instanceof FileListRequest) {
            FileListRequest msg = (FileListRequest) response;
            int replyCode =
               msg.getReplyCode();

            // Only FILE_SUCCESS counts as success; any other reply code is passed through
            // unchanged to fileTransferFailed.
            if (replyCode == FileTransferListener.FILE_SUCCESS) {
               scenario.listener.fileTransferSucceeded(
                       scenario.localPath, 
                       msg.getInfoCode(),
                       msg.getInfoText());
               session.close();
               scenario.log.debug(messages[7]
               + scenario.localPath);
               return true;
            }
            scenario.log.debug(messages[0]
            + replyCode);
            scenario.listener.fileTransferFailed(
                  replyCode, 
                  msg.getInfoCode(),
                  msg.getInfoText());
            session.close();
            return false;
         }
         else if (response instanceof ErrorMessage2) {
            scenario.log.warn(messages[6]
            );
            scenario.listener.fileTransferFailed(
                  FileTransferListener.FILE_REJECTED, -1, "");
            session.close();
            return false;
         }

         // Any other reply type, including null, is reported as code 28.
         scenario.log.error(messages[1]
         );
         scenario.listener.fileTransferFailed(
               28, -1, "");
         session.close();
         return false;
      }
      catch (Exception e) {
         // If createSession failed, session is null and the scenario id is left undeleted.
         scenario.log.error(messages[3]
         + e.getMessage());
         if (session != null) {
            session.close();
            scenario.connection.deleteScenario(scenarioId);
         }
         scenario.listener.fileTransferFailed(
               30, -1, "");
      }

      return false;
   }
   /**
    * Index 2 names the temp-folder property; the other entries are log texts.
    */
   private static final String[] messages;
   static {
       String[] values = { "", "", "", "", "", "", "", "" };
       for (int n = 0; n < values.length; n++) {
           char[] chars = values[n].toCharArray();
           int length = chars.length;
           int index = 0;
           // every character is XOR-ed with a key chosen by its position
           if (length > 0) do {
               int key;
               switch (index % 5) {
                   case 0: key = 121; break;
                   case 1: key = 5; break;
                   case 2: key = 48; break;
                   case 3: key = 123; break;
                   default: key = 67; break;
               }
               chars[index] = (char) (chars[index] ^ key);
               index++;
           } while (index < length);
           values[n] = new String(chars).intern();
       }
       messages = values;
   }
}
