/*
 * Enumerates the kinds of item a time block can show: pending, done or cancelled tasks, repeating
 * tasks, events, reminders and notes.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeBlockItemType {
    TaskPending,
    TaskDone,
    TaskCancelled,
    RepeatingTask,
    Event,
    Reminder,
    Note;

    private static final EnumEntries<TimeBlockItemType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimeBlockItemType> getEntries() {
        return ENTRIES;
    }
}
