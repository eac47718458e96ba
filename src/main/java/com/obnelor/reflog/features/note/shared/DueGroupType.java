/*
 * Kinds of due-date groups, a calendar month or the overdue bucket; getEntries exposes both in
 * declaration order.
 */
package com.obnelor.reflog.features.note.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DueGroupType {
    MONTH,
    OVERDUE;

    private static final EnumEntries<DueGroupType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DueGroupType> getEntries() {
        return ENTRIES;
    }
}
