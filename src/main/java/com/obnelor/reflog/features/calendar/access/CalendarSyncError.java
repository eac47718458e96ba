/*
 * Three calendar sync error kinds, with an entries list built once from values() in declaration
 * order.
 */
package com.obnelor.reflog.features.calendar.access;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarSyncError {
    PERMISSION_OFF,
    CALENDAR_GONE,
    SYNC_FAILED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
