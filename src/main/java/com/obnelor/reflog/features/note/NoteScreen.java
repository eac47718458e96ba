/*
 * Names the screen a note action comes from and is passed to NoteLoader.loadNotes; OTHER covers
 * any screen not listed, and getEntries keeps declaration order.
 */
package com.obnelor.reflog.features.note;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NoteScreen {
    NOTE_DETAILS,
    TIMELINE,
    BOARD_PAGE,
    SEARCH,
    UNPLANNED_TASKS,
    NETWORK_SYNC,
    QUICK_VIEW,
    QUICK_ADD_NLP,
    OTHER;

    private static final EnumEntries<NoteScreen> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NoteScreen> getEntries() {
        return ENTRIES;
    }
}
