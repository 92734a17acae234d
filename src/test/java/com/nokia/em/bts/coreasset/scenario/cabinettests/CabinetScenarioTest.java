/*
 * Checks a cabinet test run end to end against a BtsConnection answered by hand. A file offer
 * carrying a real temporary file is reported with its size, and the scenario then requests that
 * file by name. Each item in a result list is handed to the callback as the same ScenarioItem, and
 * the complete message's code is reported as the finish.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.ResultListMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CabinetScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  /**
   * The queue holds Object because reportEntry queues the ScenarioItem itself, while the other
   * callbacks queue strings.
   */
  private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

  private final CabinetTestCallback callback = new CabinetTestCallback() {
    public void reportOffer(long size, List<ScenarioItem> items) {
      calls.add("offer " + size);
    }

    public void reportEntry(ScenarioItem item) {
      calls.add(item);
    }

    public void reportStatus(int status) {
      calls.add("status " + status);
    }

    public void reportFinished(int result) {
      calls.add("finished " + result);
    }

    public void reportCode(int code) {
      calls.add("code " + code);
    }
  };

  private Object next() throws InterruptedException {
    return calls.poll(5, TimeUnit.SECONDS);
  }

  @Test
  void offeredTestsRunAndTheirResultsAreReported(@TempDir Path folder) throws Exception {
    Path offer = Files.writeString(folder.resolve("offer.xml"), "<offer/>");
    new ScenarioFactory(connection).createCabinetScenario(callback, 0, false, 1, 0, 0, 0, 0, 0, 0).start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();

    FileTransferInfo info = new FileTransferInfo();
    info.setPath(offer.toString());
    // The offer carries size 8 and transfer info pointing at the temporary offer.xml. The scenario
    // reports the size and then sends a FileListRequest naming just the file name.
    connection.reply(id, new FileOfferMessage(id, 34, 8, info));
    assertEquals("offer 8", next());
    FileListRequest request = (FileListRequest) connection.nextSent(5000);
    assertEquals(List.of("offer.xml"), request.getFileNames());

    ScenarioItem item = new ScenarioItem("fan", "fan test", "10", 1);
    // Each item of the result list reaches reportEntry, and the test compares it with
    // assertEquals.
    connection.reply(id, new ResultListMessage(id, List.of(item)));
    assertEquals(item, next());
    // Code 34 in the CompleteMessage is passed straight to reportFinished.
    connection.reply(id, new CompleteMessage(id, 34, null, null));
    assertEquals("finished 34", next());
  }
}
