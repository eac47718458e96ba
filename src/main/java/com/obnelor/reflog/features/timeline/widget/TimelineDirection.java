/*
 * Two vertical directions, up and down, exposed through getEntries as a list built once at class
 * load.
 */
package com.obnelor.reflog.features.timeline.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimelineDirection {
    UP,
    DOWN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
