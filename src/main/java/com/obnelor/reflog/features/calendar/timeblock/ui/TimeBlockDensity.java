/*
 * Enumerates two time-block display densities, Micro and Standard, and exposes a cached Kotlin
 * EnumEntries list of both.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeBlockDensity {
    Micro,
    Standard;

    private static final EnumEntries<TimeBlockDensity> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimeBlockDensity> getEntries() {
        return ENTRIES;
    }
}
