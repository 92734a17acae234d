/*
 * Filled field by field through its setters and paired with LicenceAttributes in LicenceData. It
 * has no getters, and every field stays null or zero until its setter is called.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.Date;

/**
 * Name, dates, number and count of one licence.
 */
public class BuildFlags {

	private String name;

	private Date startDate;

	private Date endDate;

	private Date expiryDate;

	private long number;

	private int count;

	public void setName(String name) {
		this.name = name;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
