/*
 * Screens that can host banners; TIMELINE is the only one, so entries holds one constant.
 */
package com.obnelor.reflog.features.banners;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum BannerScreen {
    TIMELINE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
