/*
 * Stores a named series of dated values added one pair at a time, and serves them back by position
 * through TimeSeries. addValue appends to both lists together, so index i of dates and index i of
 * values always belong to the same sample.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A time series kept in two lists, in the order the values were added. */
class SimpleTimeSeries implements TimeSeries {

    private final String name;

    private final List<Date> dates = new ArrayList<Date>();

    private final List<Number> values = new ArrayList<Number>();

    SimpleTimeSeries(String name) {
        this.name = name;
    }

    /**
     * Appends without sorting or checking for duplicates, so a date added twice simply appears
     * twice.
     */
    void addValue(Date date, Number value) {
        dates.add(date);
        values.add(value);
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return dates.size();
    }

    /**
     * An index outside 0 to getSize()-1 makes the list throw IndexOutOfBoundsException.
     */
    public Date getDate(int index) {
        return dates.get(index);
    }

    public Number getValue(int index) {
        return values.get(index);
    }
}
