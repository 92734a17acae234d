/*
 * Pairs a BuildFlags with a LicenceAttributes; ScenarioListener.notifyLicences hands the host an
 * array of these, and both parts stay null until set.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * One licence read from the BTS: its build flags and its attributes.
 */
public class LicenceData {

	private BuildFlags buildFlags;

	private LicenceAttributes licenceAttributes;

	public void setBuildFlags(BuildFlags buildFlags) {
		this.buildFlags = buildFlags;
	}

	public void setLicenceAttributes(LicenceAttributes licenceAttributes) {
		this.licenceAttributes = licenceAttributes;
	}
}
