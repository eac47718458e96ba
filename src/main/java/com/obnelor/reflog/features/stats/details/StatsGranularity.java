/*
 * Enumerates daily, weekly and monthly statistics granularities and caches their entries list once
 * when the class is initialized.
 */
package com.obnelor.reflog.features.stats.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsGranularity {
    DAILY,
    WEEKLY,
    MONTHLY;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
