/*
 * Four smart hub styles, DEFAULT, PREMIUM, WARNING and SUCCESS, with getEntries returning a list
 * cached once in declaration order.
 */
package com.obnelor.reflog.features.smarthub;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SmartHubStyle {
    DEFAULT,
    PREMIUM,
    WARNING,
    SUCCESS,
    OFFER;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
