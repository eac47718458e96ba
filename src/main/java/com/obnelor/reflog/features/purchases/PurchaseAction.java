package com.obnelor.reflog.features.purchases;

import ej.a_2;
import ej.b_2;

public enum PurchaseAction {
    UPGRADE,
    SECONDARY_ACTION;

    /**
     * Built once from values(), so getEntries always returns this same object.
     */
    private static final a_2 ENTRIES = b_2.b(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }
}
