/*
 * Create or edit mode for notes, with an entries list built once from values().
 */
package com.obnelor.reflog.features.note;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NoteMode {
    CREATE,
    EDIT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
