/*
 * Read-only view of a report cell with four untyped values, any of which may be null.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/** One cell of a test report: up to four values (a null value is left out). */
public interface ReportCell {

    public Object getFirstValue();

    public Object getSecondValue();

    public Object getThirdValue();

    public Object getFourthValue();
}
