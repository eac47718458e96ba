package com.obnelor.reflog.features.banners;

import enums.EnumEntryList;
import enums.EnumEntryLists;

/**
 * Screens that can show banners. TIMELINE is the only one.
 */
public enum BannerScreen {
    TIMELINE;

    private static final EnumEntryList entries = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
