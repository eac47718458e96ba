/*
 * Actions on the repeating task details screen: going back, asking to save, and confirming the
 * save, with entries cached in declaration order.
 */
package com.obnelor.reflog.features.task.repeating.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RepeatingTaskAction {
    BACK_REQUESTED,
    SAVE_REQUESTED,
    SAVE_CONFIRMED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
