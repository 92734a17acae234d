/*
 * Filled field by field through its setters and paired with BuildFlags in LicenceData. Type and
 * state are plain ints that this class does not check, and unset fields stay zero or null.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * Id, name, type, amounts and state of one licence.
 */
public class LicenceAttributes {

	private long id;

	private String name;

	private int type;

	private long value;

	private long limit;

	private long usage;

	private int state;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setUsage(long usage) {
		this.usage = usage;
	}

	public void setState(int state) {
		this.state = state;
	}
}
