/*
 * Enumerates which edge a resize gesture moves: the top or start edge, or the bottom or end edge.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResizeEdge {
    TOP_START,
    BOTTOM_END;

    private static final EnumEntries<ResizeEdge> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ResizeEdge> getEntries() {
        return ENTRIES;
    }
}
