/*
 * Lists the quick date choices offered for a note, from TODAY through NO_DATE, each pairing an
 * icon resource with a label resource that callers read through getters.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.DrawableIds;
import com.obnelor.reflog.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum QuickDateOption {
    TODAY(DrawableIds.quickDateToday, ResourceIds.quickDateToday),
    TOMORROW(DrawableIds.quickDateTomorrow, ResourceIds.quickDateTomorrow),
    NEXT_WEEK(DrawableIds.quickDateNextWeek, ResourceIds.quickDateNextWeek),
    CUSTOM(DrawableIds.quickDateCustom, ResourceIds.quickDateCustom),
    NO_DATE(DrawableIds.quickDateNoDate, ResourceIds.quickDateNoDate);

    /**
     * Built once from values(), so getEntries hands back the same read-only list in declaration
     * order, with TODAY at position 0 and NO_DATE at position 4.
     */
    private static final EnumEntries<QuickDateOption> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int iconRes;
    private final int labelRes;

    QuickDateOption(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public static EnumEntries<QuickDateOption> getEntries() {
        return ENTRIES;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getLabelRes() {
        return labelRes;
    }
}
