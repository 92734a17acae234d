/*
 * PerformanceJob hands its listener to the PerformanceManager as this fallback, and reports to it
 * through setResults and setStatus.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

/**
 * Callback of a performance measurement job; the host implements it. It may also be a {@link BatchCollector}.
 * States: 1 no results, 5 collecting failed, 10 a file could not be fetched.
 */
public interface FallbackHandler {

    /** The BTS sent a file of a job that nobody has started. */
    void handleUnknownJob();

    void setResults(MetricRecord[] results);

    void setStatus(int status);
}
