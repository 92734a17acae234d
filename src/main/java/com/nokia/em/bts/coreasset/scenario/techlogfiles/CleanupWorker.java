/*
 * Runs a TechLogFileRequest off the caller's thread on a BackgroundTask. construct delegates to
 * the owner's runRequest. finished then deletes the owner's scenario by its stored id and clears
 * the owner's running flag, so the request can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class CleanupWorker extends BackgroundTask{
    final TechLogFileRequest owner;
    CleanupWorker(TechLogFileRequest owner){
        this.owner = owner;
    }

    protected Object construct() {
        return owner.runRequest();
    }

    @Override
    protected void finished(){
    	owner.logger.debug(MESSAGE);
        owner.connection.deleteScenario(owner.scenarioId);
        owner.running = false;
    }

    // Decodes a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 121;
                    break;
            }
            // Each char is XORed with a mask chosen by its index mod 5, so the five masks repeat;
            // index 7 gives 7 % 5 = 2 and uses 83.
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String MESSAGE= decode("");

}
