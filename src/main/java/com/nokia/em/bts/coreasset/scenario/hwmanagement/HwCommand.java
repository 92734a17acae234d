/*
 * Mutable holder of a hardware command's state and its text fields. It has only setters, and every
 * field except the state is a String, including the count and the time.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * A hardware management command and its state.
 */
public class HwCommand {

	/**
	 * ACTIVE is the only state defined.
	 */
	public enum HwState { ACTIVE }

	/**
	 * Stays null until setState is called.
	 */
	private HwState state;

	private String identifier;

	private String name;

	private String type;

	private String status;

	private String count;

	private String value;

	private String result;

	private String reason;

	private String details;

	private String time;

	public void setState(HwState state) {
		this.state = state;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
