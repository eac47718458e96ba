/*
 * Named review conditions, each with a fixed string key. The keys are literals, so they stay the
 * same if constants are renamed or reordered, unlike name() or ordinal(). Anything stored or
 * logged by key depends on these strings not changing.
 */
package com.obnelor.reflog.features.user.review;

import enums.a_2;
import enums.b_2;

public enum ReviewCondition {
    MIN_COMPLETED("min_completed"),
    MIN_ACTIVE_DAYS("min_active_days"),
    COOLDOWN("cooldown"),
    YEARLY_CAP("yearly_cap"),
    ALREADY_POSITIVE("already_positive"),
    NEGATIVE_PAUSE("negative_pause"),
    PAYWALL_DISMISSED("paywall_dismissed"),
    ASKED_THIS_SESSION("asked_this_session");
    
    private static final a_2 entries = b_2.b(values());
    private final String key;

    ReviewCondition(String key) {
        this.key = key;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }
}
