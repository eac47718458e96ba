/*
 * Lists purchase readiness stages (preparing, ready or error) with a cached Kotlin entry list.
 */
package com.obnelor.reflog.features.purchases;

public enum PurchaseStatus {
    PREPARING,
    READY,
    ERROR;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
