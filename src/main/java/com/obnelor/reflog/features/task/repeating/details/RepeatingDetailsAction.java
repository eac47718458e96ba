package com.obnelor.reflog.features.task.repeating.details;

import ej.a_2;
import ej.b_2;

/**
 * Declaration order fixes each constant's ordinal and the order of values().
 */
public enum RepeatingDetailsAction {
    BACK_REQUESTED,
    SAVE_REQUESTED,
    SAVE_CONFIRMED;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final a_2 entries = b_2.b(values());

    public static a_2 getEntries() {
        return entries;
    }
}
