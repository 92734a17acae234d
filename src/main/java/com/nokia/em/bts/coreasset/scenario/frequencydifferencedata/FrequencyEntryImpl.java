/*
 * Immutable holder of one parsed entry; Lombok generates the getters of FrequencyEntry and a
 * constructor that takes every field in declaration order.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A frequency difference entry as parsed from a data file. */
@Getter
@AllArgsConstructor
public class FrequencyEntryImpl implements FrequencyEntry {

    /**
     * Reordering these fields reorders the generated constructor's parameters, and every caller
     * must change with them.
     */
    private final Float alarmFrequency;

    private final int offsetValue;

    private final int warningCount;

    private final Date offsetGenerationDate;

    private final Float tempFrequency;

    private final int qualityLevel;

    private final int velocity;

    private final Float cdmaTimeError;

    private final Map<String, Integer> qualityCounters;
}
