/*
 * The two targets of board navigation, the board page and a note's details, with a cached entries
 * list.
 */
package com.obnelor.reflog.features.board;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum BoardDestination {
    BOARD_PAGE,
    NOTE_DETAILS;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
