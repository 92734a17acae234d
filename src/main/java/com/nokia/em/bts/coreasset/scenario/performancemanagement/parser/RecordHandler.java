/*
 * One call per counter read, carrying its time, managed object, measurement, counter id and the
 * value still as text.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import java.util.Date;

/** Takes the counters that {@link PerformanceXmlParser} reads from a result file. */
public interface RecordHandler {

    void handleCounter(Date time, String managedObjectId, String measurement, String counterId, String value);
}
