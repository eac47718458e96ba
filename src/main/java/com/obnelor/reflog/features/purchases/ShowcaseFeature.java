/*
 * Lists the features shown in the purchase showcase. Each constant carries a string title
 * resource id.
 */
package com.obnelor.reflog.features.purchases;

import com.obnelor.reflog.R;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum ShowcaseFeature {
    CALENDAR(R.string.showcase_calendar_title),
    TIMEBLOCK(R.string.showcase_timeblock_title),
    LAPTOP(R.string.showcase_laptop_title),
    STATS(R.string.showcase_stats_title),
    PROJECTS(R.string.showcase_projects_title),
    THEMES(R.string.showcase_themes_title),
    DEVICES(R.string.showcase_devices_title);
    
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
