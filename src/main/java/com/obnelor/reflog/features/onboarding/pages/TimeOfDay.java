/*
 * Four day periods that OnboardingSuggestions maps clock hours onto to pick suggested tasks;
 * getEntries lists them in order.
 */
package com.obnelor.reflog.features.onboarding.pages;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum TimeOfDay {
    MORNING,
    AFTERNOON,
    EVENING,
    NIGHT;

    private static final EnumEntries<TimeOfDay> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimeOfDay> getEntries() {
        return ENTRIES;
    }
}
