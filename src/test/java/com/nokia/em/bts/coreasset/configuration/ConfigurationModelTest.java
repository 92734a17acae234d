/*
 * Checks the configuration model with no BTS involved, using the shared Recorder as listener,
 * cells and site. Notifications are compared as strings in queue order, and lookups must return
 * the very instances that were added. getData on a live object must yield an editable copy with
 * every value. Tests that resolve ids first set the recorder as Hardware's site and fill its maps.
 */
package com.nokia.em.bts.coreasset.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfigurationModelTest {

  private final Recorder host = new Recorder();

  @Test
  void editsReachTheListeners() throws Exception {
    ConfigurationUnit unit = new ConfigurationUnit(1, "unit");
    CoreAssetConfig item = new CoreAssetConfig(5);
    CoreAssetConfiguration carrier = new CoreAssetConfiguration("carrier", 3);
    carrier.setLevel(2);
    Cell cell = host.cell(3, "A");
    // Unit and item report to the same recorder, so their notifications land in one queue and the
    // list below fixes their relative order.
    unit.addListener(host);
    item.addListener(host);

    unit.addItem(item);
    unit.addEntry(cell);
    item.addCell(cell);
    item.addCarrier(carrier);
    carrier.addItem(item);
    item.setSetting("k", "v");
    item.clearChildren();
    unit.removeItem(item);
    unit.notifyReset();
    unit.notifyRange(0, 9);

    // next waits up to five seconds and returns null on timeout, so a missing or out-of-order
    // notification fails as a mismatch here instead of hanging; "detach 3" comes from the
    // recorder's cell with id 3.
    for (String call : List.of("progressChanged 5 5", "progressChanged 3 10", "progressChanged 3 10",
        "progressChanged 2 14", "configurationChanged", "detach 3", "configurationChanged",
        "configurationReset", "rangeChanged 0 9")) {
      assertEquals(call, host.next());
    }
    assertEquals("v", item.getSetting("k"));
    assertTrue(item.getCarriers().isEmpty() && unit.getItems().isEmpty());
  }

  @Test
  void editedChildrenAreFoundAndRemovedById() {
    ConfigurationUnit unit = new ConfigurationUnit(1, "unit");
    CoreAssetConfig item = new CoreAssetConfig(5);
    CoreAssetConfiguration carrier = new CoreAssetConfiguration("carrier", 3);
    Cell cell = host.cell(7, "A");
    item.addCell(cell);
    item.addCarrier(carrier);
    carrier.addItem(item);
    unit.markAddition(5);

    // Built from a name and a number, the carrier reports that number, 3, as its level and -1 as
    // its secondary code.
    assertEquals(List.of(3, -1), List.of(carrier.getLevel(), carrier.getSecondaryCode()));
    assertEquals(Set.of(5), unit.getAdditions());
    assertSame(cell, item.findCell(7));
    assertSame(carrier, item.findCarrier(3));
    assertEquals(List.of(item), carrier.findItems());
    item.removeCellById(7);
    item.removeCarrierById(3);
    carrier.removeItemById(5);
    assertTrue(item.getLoadedCells().isEmpty() && item.getCarriers().isEmpty() && carrier.findItems().isEmpty());
  }

  @Test
  void editableCopiesKeepTheValuesAndSettings() {
    CoreAssetConfig live = new CoreAssetConfig(host, 4, 27, 28, 46, "item", 2, 1);
    live.addSettings(Map.of("k", "v"));
    // The copy is marked editable and keeps the ids, the label and the settings.
    CoreAssetConfig copy = (CoreAssetConfig) live.getData();
    assertTrue(copy.isEditable());
    assertEquals(List.of(4, 27, 28, 46, 2, 1), List.of(copy.getConfigId(), copy.getMode(), copy.getTier(),
        copy.getRate(), copy.getCount(), copy.getExtra()));
    assertEquals("item", copy.getLabel());
    assertEquals(Map.of("k", "v"), copy.getSettings());

    CoreAssetConfiguration liveCarrier = new CoreAssetConfiguration(host, 2, 3, 1, "carrier", -1, -1, -1);
    liveCarrier.addEnabledCode(45);
    liveCarrier.addSelectedCode(6);
    // The carrier copy keeps level 2, primary 3 and secondary 1, plus the enabled and selected
    // codes that were added after construction.
    Carrier carrier = (Carrier) liveCarrier.getData();
    assertTrue(carrier.isEditable());
    assertEquals(List.of(2, 3, 1), List.of(carrier.getLevel(), carrier.getPrimaryCode(), carrier.getSecondaryCode()));
    assertTrue(carrier.isCodeEnabled(45));
    assertEquals(List.of(6), carrier.getSelectedCodes());
  }

  @Test
  void siteModelIsQueriedThroughTheItemsAndCarriers() {
    Hardware.setSite(host);
    Cell a = host.cell(3, "A");
    Cell b = host.cell(1, "B");
    CoreAssetConfig item = new CoreAssetConfig(host, 4, -1, -1, -1, "item", -1, -1);
    CoreAssetConfiguration carrier = new CoreAssetConfiguration(host, 2, 3, 1, "carrier", -1, -1, -1);
    host.items.put(4, item);
    host.carriers.put(2, carrier);
    item.addCellId(3);
    item.addCellId(1);
    item.addCarrierId(2);

    // Ids were added as 3 then 1: getCells puts b first while getLoadedCells keeps a first, so the
    // two lists differ in order.
    assertEquals(List.of(b, a), item.getCells());
    assertEquals(List.of(a, b), item.getLoadedCells());
    assertSame(a, item.findCell(3));
    assertSame(b, item.findCellByName("B"));
    assertEquals(List.of(carrier), item.getCarriers());
    assertSame(item, carrier.findItem(4));
    assertEquals(List.of(item), carrier.findItems());
    // The carrier resolves cell a, whose id 3 equals the carrier's primary code here.
    assertSame(a, carrier.getCell());
  }

  @Test
  void idsMissingFromTheSiteAreSkipped() {
    Hardware.setSite(host);
    Cell b = host.cell(1, "B");
    CoreAssetConfig item = new CoreAssetConfig(host, 4, -1, -1, -1, "item", -1, -1);
    // Cell 9 is not in the site; the name lookup passes over it and still finds B.
    item.addCellId(9);
    item.addCellId(1);
    assertSame(b, item.findCellByName("B"));
    assertNull(new CoreAssetConfiguration(host, 2, 3, 1, "carrier", -1, -1, -1).findItem(9));
  }

  @Test
  void clearingAnItemLinkedToALiveCarrierEmptiesBothLists() {
    CoreAssetConfig item = new CoreAssetConfig(5);
    item.addCell(host.cell(3, "A"));
    // Unlike in the first test, the carrier is a live one built with the recorder, and
    // clearChildren still empties both lists.
    item.addCarrier(new CoreAssetConfiguration(host, 2, 3, 1, "carrier", -1, -1, -1));
    item.clearChildren();
    assertTrue(item.getLoadedCells().isEmpty() && item.getCarriers().isEmpty());
  }
}
