/*
 * Two swipe directions, UP and DOWN, with values() wrapped once by enumEntries into the static entries
 * that getEntries returns.
 */
package com.obnelor.reflog.features.timeline.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SwipeDirection {
    UP,
    DOWN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
