package com.obnelor.reflog.features.purchases;

public enum PurchaseStatus {
    PREPARING,
    READY,
    ERROR;

    /**
     * values() runs once at class load, so getEntries returns the same object on every call. Its
     * order follows declaration order.
     */
    private static final ej.a_2 ENTRIES = ej.b_2.b(values());

    public static ej.a_2 getEntries() {
        return ENTRIES;
    }
}
