package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the HW query job: the answer to the HW-management request; the host implements it. */
public interface HwQuery extends ResultHandler {

    /** The kind of query the host asks for. */
    public interface Type {
    }
}
