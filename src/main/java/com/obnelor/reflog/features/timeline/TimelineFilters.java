/*
 * Singleton listing the metadata types offered as timeline filters. The default and full type
 * lists are fixed at class load, and each holds only TIME. The note, checklist and task filter
 * types are fetched from MetadataTypes on every call instead of being stored here.
 */
package com.obnelor.reflog.features.timeline;

import app.badge.display.MetadataType;
import metadata.MetadataTypes;

import java.util.List;

import kotlin.collections.u_2;

public final class TimelineFilters {
    public static final TimelineFilters instance = new TimelineFilters();

    /**
     * Built once, so every caller of getDefaultItemTypes gets this same list instance.
     */
    private static final List<MetadataType> defaultItemTypes = u_2.e(MetadataType.TIME);

    private static final List<MetadataType> allItemTypes = u_2.e(MetadataType.TIME);

    public static final int MAX_ITEMS = 8;

    private TimelineFilters() {
    }

    public final List<MetadataType> getAllItemTypes() {
        return allItemTypes;
    }

    public final List<MetadataType> getDefaultItemTypes() {
        return defaultItemTypes;
    }

    public final List<MetadataType> getNotesFilterTypes() {
        return MetadataTypes.instance.getNoteTypes();
    }

    public final List<MetadataType> getChecklistFilterTypes() {
        return MetadataTypes.instance.getChecklistTypes();
    }

    public final List<MetadataType> getTaskFilterTypes() {
        return MetadataTypes.instance.getTaskTypes();
    }
}
