/*
 * Filters for the unplanned listing: open, completed or overdue tasks, plain notes, and completed
 * tasks of a board list.
 */
package com.obnelor.reflog.features.note.unplanned;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnplannedFilter {
    TASKS,
    COMPLETED_TASKS,
    NOTES,
    OVERDUE_TASKS,
    BOARD_LIST_COMPLETED_TASKS;

    private static final EnumEntries<UnplannedFilter> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UnplannedFilter> getEntries() {
        return ENTRIES;
    }
}
