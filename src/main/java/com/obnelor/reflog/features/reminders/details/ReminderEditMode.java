/*
 * Tells creating a new reminder apart from editing an existing one, with entries cached once in
 * declaration order.
 */
package com.obnelor.reflog.features.reminders.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReminderEditMode {
    CREATE,
    EDIT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
