/*
 * Runs a licence file transfer to a base station on a background worker and reports each outcome
 * to the scenario's listener. In offline mode it reports status 10 and returns true without using
 * the connection. Otherwise construct opens a file-transfer session rooted at the licence file's
 * directory and sends a transfer request carrying the local address and session credentials. It
 * then reads two replies on the same scenario id: an acceptance reply and a final code reply.
 * finished deletes the scenario using the id construct stored.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.message.LicenceTransferRequest;
import com.nokia.em.bts.coreasset.message.CoreAssetCodeMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

class LicenceTransferTask extends BackgroundTask {
    /**
     * Log texts are picked by index, so the order of entries matters; construct uses every index
     * from 0 through 8.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    final LicenceFileScenario scenario;
    /**
     * Stays -1 until createScenario returns, so finished passes -1 when construct returned in
     * offline mode or threw before that call.
     */
    int scenarioId = -1;

    LicenceTransferTask(LicenceFileScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object construct() {
        if (com.nokia.em.bts.coreasset.CoreAssetUtil.isOffline()) {
            this.scenario.logger.debug(MESSAGES[3]);
            this.scenario.listener.reportStatus(this.scenario.filePath, 10);
            return true;
        }

        try {
            String oamIp = this.scenario.connection.getLocalIPAddress();

            File licenceFile = new File(this.scenario.filePath);

            this.scenarioId = this.scenario.connection.createScenario();
            FileTransferSession fileTransferSession = this.scenario.connection.getFileTransferFactory().createSession();

            // The session serves the licence file's parent directory, while the request below
            // names only the file, so the name is relative to that directory.
            fileTransferSession.open(new FileTransferCallbackImpl(), licenceFile.getParent());

            FileTransferInfo fileTransferInfo = new FileTransferInfo(licenceFile.getName(), oamIp, fileTransferSession.getUserName(),
                    fileTransferSession.getPassword().toCharArray());
            // A failure reading the port reports status 6 and returns here, so it is kept apart
            // from the catch-all status 9 below.
            try {
                int port = fileTransferSession.getPort();
                // Any port other than 21 is appended directly to the host text; with port 2121 and
                // host H the host becomes H2121.
                if (port != 21) {
                    fileTransferInfo.setHost(fileTransferInfo.getHost() + port);
                }
            } catch (Exception e) {
                this.scenario.listener.reportStatus(this.scenario.filePath, 6);
                this.scenario.logger.error(MESSAGES[2], e);

                return Boolean.FALSE;
            }

            LicenceTransferRequest message = new LicenceTransferRequest(this.scenarioId, fileTransferInfo, this.scenario.btsType);

            this.scenario.connection.sendToBTS(message);

            // The first reply must be an ErrorMessage; its success flag means the BTS accepted the
            // request. A rejection, or a reply of any other type, closes the session and returns
            // false.
            BtsMessage response = this.scenario.connection.receiveFromBTS(this.scenarioId);

            if (response instanceof ErrorMessage) {
                ErrorMessage error = (ErrorMessage) response;

                if (error.isSuccess()) {
                    this.scenario.listener.transferStarted(this.scenario.filePath);
                } else {
                    this.scenario.listener.transferRejected(this.scenario.filePath);

                    this.scenario.logger.debug(MESSAGES[5] + error.getErrorCode());
                    fileTransferSession.close();

                    return Boolean.FALSE;
                }

            } else {
                this.scenario.logger.error(MESSAGES[4]);
                this.scenario.listener.reportStatus(this.scenario.filePath, 5);
                fileTransferSession.close();

                return Boolean.FALSE;
            }

            // The second reply on the same scenario id carries the final result code.
            response = this.scenario.connection.receiveFromBTS(this.scenarioId);

            if (response instanceof CoreAssetCodeMessage) {
                int code = ((CoreAssetCodeMessage) response).getCode();

                // Code 36 is the only reply that marks the transfer completed and returns true.
                if (code == 36) {
                    this.scenario.listener.transferCompleted(this.scenario.filePath);
                    fileTransferSession.close();
                    return Boolean.TRUE;
                }

                // Known failure codes map to statuses: 77 to 1, 79 to 3, 80 to 4, 82 to 7, 83 to 8
                // and 139 to 12; any other code is logged and reported as 5.
                switch (code) {
                case 77:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 1);
                    break;
                case 79:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 3);
                    break;
                case 80:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 4);
                    break;
                case 82:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 7);
                    break;
                case 83:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 8);
                    break;
                case 139:
                    this.scenario.listener.reportStatus(this.scenario.filePath, 12);
                    break;
                default:
                    this.scenario.logger.debug(MESSAGES[8] + code
                            + MESSAGES[1]);

                    this.scenario.listener.reportStatus(this.scenario.filePath, 5);
                }

                fileTransferSession.close();
                return Boolean.FALSE;
            }

            // A second reply of any other type, including null, is reported as status 5 with its
            // class logged.
            this.scenario.listener.reportStatus(this.scenario.filePath, 5);
            this.scenario.logger.debug(
                    MESSAGES[0] + (response == null ? null : response.getClass()) + MESSAGES[6]);
            fileTransferSession.close();

            return Boolean.FALSE;
        } catch (Exception e) {
            // Any exception from the connection, session or request lands here and reports status
            // 9.
            this.scenario.logger.error(MESSAGES[7] + e.getMessage());
            this.scenario.listener.reportStatus(this.scenario.filePath, 9);
        }

        return Boolean.FALSE;
    }

    @Override
    protected void finished() {
        // Removes the scenario created in construct, using the id stored in scenarioId.
        this.scenario.connection.deleteScenario(this.scenarioId);
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            // The key cycles with period five by position, so index 7 uses the same key as index
            // 2, which is 70.
            switch (i % 5) {
            case 0:
                key = 106;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 120;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
