/*
 * A reply mapping long keys to long values; getParameters hands back the map given to the
 * constructor, not a copy.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.Map;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ScenarioIdResponse extends BaseMessage {

    private final Map<Long, Long> parameters;

    public ScenarioIdResponse(int id, Map<Long, Long> parameters) {
        super(id);
        this.parameters = parameters;
    }

    public Map<Long, Long> getParameters() {
        return parameters;
    }
}
