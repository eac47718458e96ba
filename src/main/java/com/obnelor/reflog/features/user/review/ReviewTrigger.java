/*
 * Review triggers, each mapped to a fixed snake_case event name that getEventName returns. The
 * name is a literal, so renaming a constant does not change it.
 */
package com.obnelor.reflog.features.user.review;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReviewTrigger {
    ALL_DONE_TODAY("all_done_today"),
    TASK_MILESTONE("task_milestone");
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String eventName;

    ReviewTrigger(String eventName) {
        this.eventName = eventName;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getEventName() {
        return this.eventName;
    }
}
