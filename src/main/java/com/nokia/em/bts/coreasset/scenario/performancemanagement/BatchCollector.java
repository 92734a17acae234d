/*
 * Receives results as one raw Collection instead of an array; ResultLoader.loadBatch builds such a
 * collection.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Collection;

/** A job listener that takes stored results as one batch of {@link MetricRecord}s. */
public interface BatchCollector {

    void addBatch(Collection batch);
}
