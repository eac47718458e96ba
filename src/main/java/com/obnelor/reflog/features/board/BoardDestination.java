package com.obnelor.reflog.features.board;

import enums.EnumEntryList;
import enums.EnumEntryLists;

/**
 * Where board navigation can lead: the board page or a note's details.
 */
public enum BoardDestination {
    BOARD_PAGE,
    NOTE_DETAILS;

    private static final EnumEntryList entries = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
