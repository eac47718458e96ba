package com.obnelor.reflog.features.purchases;

import com.obnelor.reflog.ResourceIds;

import ej.a_2;
import ej.b_2;

/**
 * Each constant holds a resource id. Reordering constants changes the order of values() and of
 * ENTRIES.
 */
public enum ProFeature {
    CALENDAR(ResourceIds.featureCalendar),
    TIMEBLOCK(ResourceIds.featureTimeblock),
    LAPTOP(ResourceIds.featureLaptop),
    STATS(ResourceIds.featureStats),
    PROJECTS(ResourceIds.featureProjects),
    THEMES(ResourceIds.featureThemes),
    DEVICES(ResourceIds.featureDevices);

    private static final a_2 ENTRIES = b_2.b(values());
    private final int resourceId;

    ProFeature(int resourceId) {
        this.resourceId = resourceId;
    }

    public static a_2 getEntries() {
        return ENTRIES;
    }

    public final int getResourceId() {
        return this.resourceId;
    }
}
