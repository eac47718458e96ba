/*
 * Enumerates three actions (going back, requesting a save, confirming a save), with getEntries
 * returning a list built once from values().
 */
package com.obnelor.reflog.features.task.repeating.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RepeatingDetailsAction {
    BACK_REQUESTED,
    SAVE_REQUESTED,
    SAVE_CONFIRMED;

    private static final EnumEntries<RepeatingDetailsAction> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RepeatingDetailsAction> getEntries() {
        return entries;
    }
}
