/*
 * Review triggers, each mapped to a fixed snake_case event name that getEventName returns. The
 * name is a literal, so renaming a constant does not change it.
 */
package com.obnelor.reflog.features.user.review;

import enums.a_2;
import enums.b_2;

public enum ReviewTrigger {
    ALL_DONE_TODAY("all_done_today"),
    TASK_MILESTONE("task_milestone");
    
    private static final a_2 entries = b_2.b(values());
    private final String eventName;

    ReviewTrigger(String eventName) {
        this.eventName = eventName;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getEventName() {
        return this.eventName;
    }
}
