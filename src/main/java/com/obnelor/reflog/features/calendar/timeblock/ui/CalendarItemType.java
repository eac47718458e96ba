package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Kind of item drawn on the time block calendar. */
public enum CalendarItemType {
    TaskPending,
    TaskDone,
    TaskCancelled,
    RepeatingTask,
    Event,
    Reminder,
    Note;

    /**
     * Built once, in declaration order from TaskPending to Note.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
