/*
 * Enumerates the two block kinds that gestures act on, all-day and timed, with a cached list of
 * the entries.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BlockKind {
    ALL_DAY,
    TIMED;

    private static final EnumEntries<BlockKind> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BlockKind> getEntries() {
        return ENTRIES;
    }
}
