/*
 * Swapping the arguments flips the sign of the parent's result, so the order is reversed.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

/** Orders dates, or date strings, from the oldest to the newest: {@link DateAwareComparator} reversed. */
class ChronologicalOrder extends DateAwareComparator {

    @Override
    public int compare(Object first, Object second) {
        return super.compare(second, first);
    }
}
