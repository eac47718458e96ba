package com.obnelor.reflog.features.timeline.widget;

import ej.a_2;
import ej.b_2;

/**
 * Only two directions exist, so a switch over them has no other case.
 */
public enum TimelineDirection {
    UP,
    DOWN;

    private static final a_2 entries = b_2.b(values());

    public static a_2 getEntries() {
        return entries;
    }
}
