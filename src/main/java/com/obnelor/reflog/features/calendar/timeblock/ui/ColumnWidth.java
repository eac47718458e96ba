/*
 * Enumerates three column widths for time blocks, full, half and a third, and exposes a cached
 * list of the entries.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ColumnWidth {
    Full,
    Half,
    Third;

    private static final EnumEntries<ColumnWidth> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ColumnWidth> getEntries() {
        return ENTRIES;
    }
}
