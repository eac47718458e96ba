/*
 * Actions offered on a board item, each storing a lowercase key given to its constructor and read
 * through getKey, e.g. RESCHEDULE yields "reschedule".
 */
package com.obnelor.reflog.features.board;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum BoardItemAction {
    MOVE_LIST("move_list"),
    PRIORITY("priority"),
    MARK_AS_DONE("mark_as_done"),
    RESCHEDULE("reschedule");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    BoardItemAction(String str) {
        this.key = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
