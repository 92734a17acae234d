/*
 * Stores an integer account id and a name, returning both through the AccountListener getters.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

public class ServiceAccount implements AccountListener {
    private int accountId;
    /**
     * Starts empty, so getName returns "" unless the two-argument constructor sets a name, which
     * may be null.
     */
    private String name = "";

    public ServiceAccount(int accountId) {
        this.accountId = accountId;
    }

    public ServiceAccount(int accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    @Override
    public int getAccountId() {
        return accountId;
    }

    @Override
    public String getName() {
        return name;
    }

}
