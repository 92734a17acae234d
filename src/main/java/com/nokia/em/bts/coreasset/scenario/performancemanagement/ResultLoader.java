/*
 * Each loadRecords call starts a new MetricStore and parses every file with this object as the
 * parser's handler; handleCounter filters each counter value and adds it to the store. The values
 * of every series are then grouped by exact time into one map per time. A file that fails to parse
 * is logged and skipped, so one bad file costs only its own values.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.scenario.performancemanagement.parser.PerformanceXmlParser;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.parser.RecordHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Loads performance results: runs {@link PerformanceXmlParser} over the result files into a {@link MetricStore}
 * and turns the store into records, one for each measurement time, the oldest first.
 */
class ResultLoader implements RecordHandler {

    private final Logger logger = Logger.getLogger(this.getClass());

    private final String directory;

    private final List<String> files;

    private final Date startTime;

    private final Date endTime;

    private final Map counterFilter;

    private final String suffix;

    /**
     * Replaced on every loadRecords; handleCounter writes into the current one.
     */
    private MetricStore store;

    /**
     * @param files the files to load; null loads the files of the directory whose names end with the suffix
     * @param startTime start of the time window, null for none
     * @param endTime end of the time window, null for none
     * @param counterFilter the ids of the counters to load as keys; null or empty loads all
     * @param listener the job's listener; the job reports the results itself
     */
    ResultLoader(String directory, List<String> files, Date startTime, Date endTime, Map counterFilter,
            FallbackHandler listener, String suffix) {
        this.directory = directory;
        this.files = files;
        this.startTime = startTime;
        this.endTime = endTime;
        this.counterFilter = counterFilter;
        this.suffix = suffix;
    }

    Collection loadBatch() {
        // A fixed-size list view over the records array, for a BatchCollector.
        return Arrays.asList(loadRecords());
    }

    /**
     * synchronized because store is replaced and filled during the call; two concurrent loads on
     * one loader would mix their values.
     */
    synchronized MetricRecord[] loadRecords() {
        store = new MetricStore();
        PerformanceXmlParser parser = new PerformanceXmlParser(this);

        for (File file : resultFiles()) {
            try {
                parser.parse(file);
            } catch (Exception e) {
                logger.warn(file.getPath(), e);
            }
        }

        List<MetricRecord> records = new ArrayList<MetricRecord>();
        for (Object date : store.getDates()) {
            Map<String, Number> values = new HashMap<String, Number>();
            // findByDate gives the series for that time, and the inner loop picks out the points
            // whose time matches. If one series has two values at the same time, the later index
            // wins in the map.
            for (Object series : store.findByDate((Date) date)) {
                TimeSeries metric = (TimeSeries) series;
                for (int i = 0; i < metric.getSize(); i++) {
                    if (metric.getDate(i).equals(date)) {
                        values.put(metric.getName(), metric.getValue(i));
                    }
                }
            }
            records.add(new MetricRecord((Date) date, values));
        }
        return records.toArray(new MetricRecord[0]);
    }

    @Override
    public void handleCounter(Date time, String managedObjectId, String measurement, String counterId,
            String value) {
        // Both bounds are inclusive: before and after are strict, so a time equal to startTime or
        // endTime is kept. A null or empty filter lets every counter through.
        if (time == null || (startTime != null && time.before(startTime)) || (endTime != null && time.after(endTime))
                || (counterFilter != null && !counterFilter.isEmpty() && !counterFilter.containsKey(counterId))) {
            return;
        }
        try {
            // The text is trimmed and parsed as a double: " 12 " gives 12.0, while "n/a" throws
            // and is dropped with a debug log.
            store.addValue(counterId, time, Double.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            logger.debug(counterId, e);
        }
    }

    private List<File> resultFiles() {
        List<File> result = new ArrayList<File>();
        // An explicit list is used as given; a missing file simply fails to parse and is logged.
        if (files != null) {
            for (String file : files) {
                result.add(new File(file));
            }
            return result;
        }
        File[] found = new File(directory).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, which leaves the
        // list empty.
        if (found != null) {
            for (File file : found) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
