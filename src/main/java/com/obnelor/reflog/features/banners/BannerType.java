/*
 * Splits banners into promotions and warnings; entries holds both in declaration order.
 */
package com.obnelor.reflog.features.banners;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum BannerType {
    PROMOTIONS,
    WARNING;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
