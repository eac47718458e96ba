/*
 * Chooses whether a search runs on free query text or on a tag, with entries cached once in
 * declaration order.
 */
package com.obnelor.reflog.features.search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchMode {
    QUERY,
    TAG;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
