/*
 * A reply carrying a list of ScenarioItem entries; getEntries returns the very list passed to the
 * constructor, so any change to it is seen by every holder.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.cabinettests.ScenarioItem;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ResultListMessage extends BaseMessage {

    private final List<ScenarioItem> entries;

    public ResultListMessage(int id, List<ScenarioItem> entries) {
        super(id);
        this.entries = entries;
    }

    public List<ScenarioItem> getEntries() {
        return entries;
    }
}
