/*
 * Two purchase choices, upgrade or a secondary action, with entries cached in declaration order.
 */
package com.obnelor.reflog.features.purchases;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum PurchaseChoice {
    UPGRADE,
    SECONDARY_ACTION;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
