/*
 * Lists the two search filter kinds, QUERY and TAG, and builds their entries list once when the
 * class is initialized.
 */
package com.obnelor.reflog.features.search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchFilterType {
    QUERY,
    TAG;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
