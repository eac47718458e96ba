/*
 * Lists the kinds of purchase button; ENTRIES holds the Kotlin enum entry list, built once from
 * values().
 */
package com.obnelor.reflog.features.purchases;

public enum PurchaseButtonType {
    UPGRADE,
    FREE_TRIAL,
    SECONDARY_ACTION;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
