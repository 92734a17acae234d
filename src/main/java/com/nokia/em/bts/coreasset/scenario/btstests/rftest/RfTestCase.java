/*
 * Immutable description of one RF test case, built once by the host and read back through getters;
 * the three values are untyped Objects and may be null.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/**
 * One test case of an RF test, as the host hands it in: a tag name, a text and
 * up to three values (a null value is left out of the test's description).
 */
public class RfTestCase {

    private final String tagName;
    private final String text;
    private final Object firstValue;
    private final Object secondValue;
    private final Object thirdValue;

    /**
     * No argument is checked; null values are stored as given.
     */
    public RfTestCase(String tagName, String text, Object firstValue, Object secondValue, Object thirdValue) {
        this.tagName = tagName;
        this.text = text;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public String getTagName() {
        return tagName;
    }

    public String getText() {
        return text;
    }

    public Object getFirstValue() {
        return firstValue;
    }

    public Object getSecondValue() {
        return secondValue;
    }

    public Object getThirdValue() {
        return thirdValue;
    }
}
