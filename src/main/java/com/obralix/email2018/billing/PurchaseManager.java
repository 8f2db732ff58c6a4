/*
 * Lazily creates a single PurchaseManager whose purchased field begins false. init() has an empty
 * body, and isPurchased() simply reports the field that setPurchased writes.
 */
package com.obralix.email2018.billing;

/**
 * Purchase state of the Pro upgrade, read through CommonUtils.isPurchased(). A stand-in: there is
 * no billing service here, so init() finds no purchase and the app stays unpaid. Only a test's own
 * call to setPurchased changes that.
 */
public class PurchaseManager {
    private static PurchaseManager instance;
    private boolean purchased;

    /**
     * Synchronized so that two first calls racing on different threads still create only one
     * instance.
     */
    public static synchronized PurchaseManager getInstance() {
        if (instance == null) instance = new PurchaseManager();
        return instance;
    }

    /** Restores purchases: no billing service answers, so none are found. */
    public void init() {
    }

    public boolean isPurchased() {
        return purchased;
    }

    /** For tests only. */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
