/*
 * Five date choices, each pairing a drawable from DrawableResources with a string from AppStrings;
 * getEntries lists them in declaration order.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum DateShortcut {
    TODAY(DrawableResources.ic_today, AppStrings.date_today),
    TOMORROW(DrawableResources.ic_tomorrow, AppStrings.date_tomorrow),
    NEXT_WEEK(DrawableResources.ic_next_week, AppStrings.date_next_week),
    CUSTOM(DrawableResources.ic_custom_date, AppStrings.date_custom),
    NO_DATE(DrawableResources.ic_no_date, AppStrings.date_none);

    private static final EnumEntries<DateShortcut> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DateShortcut> getEntries() {
        return ENTRIES;
    }

    /**
     * Returns the first constructor value, which every entry fills with a drawable, not a string.
     */
    public final int getTitleRes() {
        return this.titleRes;
    }

    /**
     * Returns the AppStrings label, e.g. AppStrings.date_tomorrow for TOMORROW.
     */
    public final int getSubtitleRes() {
        return this.subtitleRes;
    }

    private final int titleRes;
    private final int subtitleRes;

    private DateShortcut(int titleRes, int subtitleRes) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }
}
