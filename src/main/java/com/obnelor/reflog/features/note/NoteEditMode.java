/*
 * Whether a note editor creates a new note or edits an existing one; getEntries gives both in
 * declaration order.
 */
package com.obnelor.reflog.features.note;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NoteEditMode {
    CREATE,
    EDIT;

    private static final EnumEntries<NoteEditMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NoteEditMode> getEntries() {
        return ENTRIES;
    }
}
