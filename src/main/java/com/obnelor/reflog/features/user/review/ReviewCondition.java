/*
 * Named review conditions, each with a fixed string key. The keys are literals, so they stay the
 * same if constants are renamed or reordered, unlike name() or ordinal(). Anything stored or
 * logged by key depends on these strings not changing.
 */
package com.obnelor.reflog.features.user.review;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReviewCondition {
    MIN_COMPLETED("min_completed"),
    MIN_ACTIVE_DAYS("min_active_days"),
    COOLDOWN("cooldown"),
    YEARLY_CAP("yearly_cap"),
    ALREADY_POSITIVE("already_positive"),
    NEGATIVE_PAUSE("negative_pause"),
    PAYWALL_DISMISSED("paywall_dismissed"),
    ASKED_THIS_SESSION("asked_this_session");
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    ReviewCondition(String key) {
        this.key = key;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
