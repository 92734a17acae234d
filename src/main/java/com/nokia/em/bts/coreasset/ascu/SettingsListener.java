package com.nokia.em.bts.coreasset.ascu;

/**
 * A listener that settings keep; nothing is told to it yet
 */
public interface SettingsListener {
}
