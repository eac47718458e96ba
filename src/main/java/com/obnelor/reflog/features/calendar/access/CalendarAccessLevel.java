/*
 * Four calendar access tiers with two checks. Every tier but LEGACY grants some access, and only
 * PREMIUM or TRIAL counts as full access, which leaves FREEMIUM partial.
 */
package com.obnelor.reflog.features.calendar.access;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarAccessLevel {
    PREMIUM,
    TRIAL,
    FREEMIUM,
    LEGACY;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final boolean hasAnyAccess() {
        return this != CalendarAccessLevel.LEGACY;
    }

    public final boolean isFullAccess() {
        return this == CalendarAccessLevel.PREMIUM || this == CalendarAccessLevel.TRIAL;
    }
}
