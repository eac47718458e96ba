/*
 * Five outcomes of a product selection, from CHOSEN through NONE; getEntries returns an entries
 * list built once from values() in declaration order.
 */
package com.obnelor.reflog.data.purchases.subs;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum SelectionResult {
    CHOSEN,
    REJECTED_UNAVAILABLE,
    SKIPPED_LOWER_PRIORITY,
    FALLBACK_USED,
    NONE;

    public static EnumEntries<SelectionResult> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
