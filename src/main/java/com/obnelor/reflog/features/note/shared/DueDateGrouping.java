/*
 * Enumerates two ways of grouping items by due date, by month or as overdue, with a cached list of
 * the entries.
 */
package com.obnelor.reflog.features.note.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DueDateGrouping {
    MONTH,
    OVERDUE;

    private static final EnumEntries<DueDateGrouping> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DueDateGrouping> getEntries() {
        return ENTRIES;
    }
}
