/*
 * Enumerates preset statistics date ranges plus CUSTOM. Each constant carries an int code, and the
 * entries list is cached once.
 */
package com.obnelor.reflog.features.stats.details;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsRange {
    CUSTOM(0),
    LAST_7DAYS(1),
    LAST_15DAYS(2),
    LAST_30DAYS(3),
    LAST_WEEK(4),
    LAST_2WEEKS(5),
    LAST_4WEEKS(6),
    LAST_MONTH(7),
    LAST_3MONTHS(8),
    LAST_6MONTHS(9);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Codes run from 0 to 9 in declaration order, so each one equals the constant's ordinal; for
     * example, LAST_30DAYS is 3. Reordering the constants or inserting a new one breaks that
     * match.
     */
    private final int value;

    StatsRange(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}
