package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * The host's party to a tech log file download; the download calls none of its methods.
 */
public interface TechLogTarget {
}
