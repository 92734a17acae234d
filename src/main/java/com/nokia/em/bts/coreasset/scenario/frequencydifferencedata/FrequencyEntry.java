/*
 * Read-only view of one frequency difference entry, as FrequencyEntryImpl implements it.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/** One frequency difference entry read from a BTS data file. */
public interface FrequencyEntry {

    /**
     * The Float getters return boxed values, so the type lets them be null.
     */
    Float getAlarmFrequency();

    int getOffsetValue();

    int getWarningCount();

    Date getOffsetGenerationDate();

    Float getTempFrequency();

    int getQualityLevel();

    int getVelocity();

    Float getCdmaTimeError();

    Map<String, Integer> getQualityCounters();
}
