/*
 * Four board actions, each carrying a fixed lowercase string label. The Kotlin EnumEntries list is
 * built once from values() and keeps declaration order.
 */
package com.obnelor.reflog.features.board;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BoardAction2 {
    MOVE_LIST("move_list"),
    PRIORITY("priority"),
    MARK_AS_DONE("mark_as_done"),
    RESCHEDULE("reschedule");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set only in the constructor and never changed afterward.
     */
    private final String label;

    BoardAction2(String label) {
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}
