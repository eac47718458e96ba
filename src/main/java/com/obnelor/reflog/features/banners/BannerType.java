package com.obnelor.reflog.features.banners;

import enums.EnumEntryList;
import enums.EnumEntryLists;

/**
 * Banner groups. BannerIds lists the ids that belong to each.
 */
public enum BannerType {
    PROMOTIONS,
    WARNING;

    private static final EnumEntryList entries = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
