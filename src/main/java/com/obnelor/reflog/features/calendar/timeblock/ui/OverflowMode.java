/*
 * Enumerates how overflowing items are shown: none, the first item plus a count, or all of them,
 * with a cached list of entries.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OverflowMode {
    None,
    FirstPlusCount,
    All;

    private static final EnumEntries<OverflowMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OverflowMode> getEntries() {
        return ENTRIES;
    }
}
