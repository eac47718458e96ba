/*
 * Create or edit mode for bookmark detail, with an entries list built once from values().
 */
package com.obnelor.reflog.features.bookmarks.detail;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BookmarkEditMode {
    CREATE,
    EDIT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
