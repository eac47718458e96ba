/*
 * Two reminder sizes, SMALL and MEDIUM, with getEntries returning a list cached once in
 * declaration order.
 */
package com.obnelor.reflog.features.reminders.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ReminderSize {
    SMALL,
    MEDIUM;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
