/*
 * Immutable pair of a time and a map of metric values; Lombok supplies the getters and a
 * constructor taking the date, then the values.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** The values of the metrics measured at one time, by metric name. */
@Getter
@AllArgsConstructor
public class MetricRecord {

    private final Date date;

    private final Map<String, Number> values;
}
