/*
 * Keeps the loaded Site in one volatile static field, so a site set on one thread is visible on
 * any other; setting null makes the model not ready again.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * The hardware model of the BTS: the site the host has loaded. The model is
 * ready once the host has set the site.
 */
public final class Hardware {

	private static volatile Site site;

	private Hardware() {
	}

	public static void setSite(Site site) {
		Hardware.site = site;
	}

	public static Site getSite() {
		return site;
	}

	public static boolean isHWModelReady() {
		return site != null;
	}
}
