/*
 * Types of unplanned listing, each flagged by whether it counts toward the unplanned set.
 */
package com.obnelor.reflog.features.note.unplanned;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnplannedType {
    UNSUPPORTED(false),
    UNPLANNED_TASKS(true),
    UNPLANNED_NOTES(true),
    OVERDUE_TASKS(false),
    BOARD_LIST_COMPLETED_TASKS(false);

    private static final EnumEntries<UnplannedType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * True only for UNPLANNED_TASKS and UNPLANNED_NOTES; the overdue, board-list and unsupported
     * types are excluded.
     */
    private final boolean includedInUnplanned;

    public static EnumEntries<UnplannedType> getEntries() {
        return ENTRIES;
    }

    public final boolean isIncludedInUnplanned() {
        return this.includedInUnplanned;
    }

    private UnplannedType(boolean includedInUnplanned) {
        this.includedInUnplanned = includedInUnplanned;
    }
}
