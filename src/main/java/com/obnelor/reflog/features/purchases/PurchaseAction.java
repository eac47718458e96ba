/*
 * Names the two purchase actions; getEntries returns one shared list of both, with UPGRADE before
 * SECONDARY_ACTION.
 */
package com.obnelor.reflog.features.purchases;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PurchaseAction {
    UPGRADE,
    SECONDARY_ACTION;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
