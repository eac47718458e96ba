package com.obnelor.reflog.features.purchases;

/**
 * The ENTRIES object is built once from values(). Adding or reordering constants changes what
 * getEntries yields.
 */
public enum PurchaseButtonType {
    UPGRADE,
    FREE_TRIAL,
    SECONDARY_ACTION;

    private static final ej.a_2 ENTRIES = ej.b_2.b(values());

    public static ej.a_2 getEntries() {
        return ENTRIES;
    }
}
