package com.obnelor.reflog.features.purchases;

/**
 * values() is captured once in declaration order. Reordering the constants changes the order
 * getEntries yields.
 */
public enum PurchaseOfferType {
    DISCOUNT_ONLY,
    FREE_TRIAL_ONLY,
    FREE_TRIAL_AND_DISCOUNT;

    private static final ej.a_2 ENTRIES = ej.b_2.b(values());

    public static ej.a_2 getEntries() {
        return ENTRIES;
    }
}
