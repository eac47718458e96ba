/*
 * Two swipe directions, UP and DOWN, with values() wrapped once by b_2.b into the static entries
 * that getEntries returns.
 */
package com.obnelor.reflog.features.timeline.widget;

import enums.a_2;
import enums.b_2;

public enum SwipeDirection {
    UP,
    DOWN;

    private static final a_2 entries = b_2.b(values());

    public static a_2 getEntries() {
        return entries;
    }
}
