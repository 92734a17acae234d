/*
 * Checks that the file-operation scenarios send the right message and turn the reply into a
 * listener call. The test answers the sent message with an ErrorMessage, and its boolean flag
 * picks reportSuccess or reportFailure. The anonymous listener queues each call as text, so the
 * test thread can wait for the report that the scenario makes on its own thread.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nokia.em.bts.coreasset.message.FileOperationMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FileOperationScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * The scenario's thread fills this queue and the test polls it. Reports therefore keep their
   * order, and a report that never arrives shows up as null after the five-second poll.
   */
  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  private final FileOperationMode listener = new FileOperationMode() {
    public void reportSuccess() {
      calls.add("succeeded");
    }

    public void reportFailure(int resultCode) {
      calls.add("failed " + resultCode);
    }
  };

  @Test
  void theRangeIsSentAndTheReplyReported() throws Exception {
    factory.createFileOperationRange(listener, 7, 0x1000L, 256L).start();
    // The test waits for the next message the scenario sent. Casting it to FileOperationMessage
    // checks the message type and exposes the id, address and size that the range form must carry.
    FileOperationMessage sent = (FileOperationMessage) connection.nextSent(5000);
    assertEquals(7, sent.getOperationId());
    assertEquals(0x1000L, sent.getStartAddress());
    assertEquals(256L, sent.getSize());
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("succeeded", calls.poll(5, TimeUnit.SECONDS));

    // The form without a size reuses the same listener. A refusing reply with code 41 must come
    // back as reportFailure(41), shown as "failed 41".
    factory.createFileOperation(listener, 7, 0x1000L).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("failed 41", calls.poll(5, TimeUnit.SECONDS));
  }
}
