/*
 * Lists the paid features, each tied to the Android string resource id that holds its display
 * text.
 */
package com.obnelor.reflog.features.purchases;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProFeature {
    CALENDAR(R.string.featureCalendar),
    TIMEBLOCK(R.string.featureTimeblock),
    LAPTOP(R.string.featureLaptop),
    STATS(R.string.featureStats),
    PROJECTS(R.string.featureProjects),
    THEMES(R.string.featureThemes),
    DEVICES(R.string.featureDevices);

    /**
     * Built once from values(), so it lists the constants in declaration order, CALENDAR first and
     * DEVICES last; getEntries returns this same object on every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int resourceId;

    ProFeature(int resourceId) {
        this.resourceId = resourceId;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getResourceId() {
        return this.resourceId;
    }
}
