/*
 * Immutable cabinet test item with a name, description, timeout and int type, set once in the
 * constructor and read through getters.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/**
 * One cabinet test item: name, description, timeout and type.
 */
public class ScenarioItem {

    private final String name;

    private final String description;

    /**
     * Kept as the text given; nothing here parses it into a number.
     */
    private final String timeout;

    private final int type;

    public ScenarioItem(String name, String description, String timeout, int type) {
        this.name = name;
        this.description = description;
        this.timeout = timeout;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTimeout() {
        return timeout;
    }

    public int getType() {
        return type;
    }
}
