/*
 * Three ways to label time blocks: none, the first plus a count, or all. The entries are built
 * once from values().
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeBlockLabelMode {
    None,
    FirstPlusCount,
    All;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
