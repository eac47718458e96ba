/*
 * Lists the features shown in the purchase showcase. Each constant carries an AppStrings title
 * resource id.
 */
package com.obnelor.reflog.features.purchases;

import com.obnelor.reflog.AppStrings;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum ShowcaseFeature {
    CALENDAR(AppStrings.showcaseCalendarTitle),
    TIMEBLOCK(AppStrings.showcaseTimeblockTitle),
    LAPTOP(AppStrings.showcaseLaptopTitle),
    STATS(AppStrings.showcaseStatsTitle),
    PROJECTS(AppStrings.showcaseProjectsTitle),
    THEMES(AppStrings.showcaseThemesTitle),
    DEVICES(AppStrings.showcaseDevicesTitle);
    
    /**
     * Built once from values(), so entries follow declaration order, CALENDAR first and DEVICES
     * last.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int titleRes;

    ShowcaseFeature(int titleRes) {
        this.titleRes = titleRes;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    /**
     * Returns the int resource id given to the constant, not resolved text.
     */
    public final int getTitleRes() {
        return this.titleRes;
    }
}
