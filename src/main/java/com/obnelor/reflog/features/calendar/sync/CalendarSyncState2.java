/*
 * Five calendar integration states, from NONE through trial expiry, missing permission and stopped
 * sync to SYNC_STARTED, with entries built once from values().
 */
package com.obnelor.reflog.features.calendar.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** State of the calendar integration. */
public enum CalendarSyncState2 {
    NONE,
    FREE_TRIAL_EXPIRED,
    MISSING_PERMISSION,
    SYNC_STOPPED,
    SYNC_STARTED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
