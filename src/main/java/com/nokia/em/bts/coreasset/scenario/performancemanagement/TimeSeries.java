/*
 * Read-only view of a named series whose date and value for one sample share an index, from 0 to
 * getSize()-1.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Date;

/** The values of one metric over time. */
interface TimeSeries {

    String getName();

    int getSize();

    Date getDate(int index);

    Number getValue(int index);
}
