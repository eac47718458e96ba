/*
 * Defines the sort orders for unplanned notes; each entry holds a numeric sortId, a title and a
 * detail string resource, and a string key, all exposed through getters alongside a cached list of
 * entries.
 */
package com.obnelor.reflog.features.note.unplanned;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnplannedSortOrder {
    /**
     * sortId does not follow declaration order: MANUAL is declared first but has id 9, and no
     * entry uses 4; MANUAL also passes 0 as its detail resource, where the other entries pass an
     * R.string id.
     */
    MANUAL(9, R.string.sort_manual, 0, "manual"),
    /**
     * Paired entries such as CREATED_DESC and CREATED_ASC share one titleRes and differ in
     * descRes, sortId and key.
     */
    CREATED_DESC(0, R.string.sort_created, R.string.sort_created_desc_detail, "created_desc"),
    CREATED_ASC(1, R.string.sort_created, R.string.sort_created_asc_detail, "created_asc"),
    PRIORITY_DESC(2, R.string.sort_priority, R.string.sort_priority_desc, "priority_desc"),
    PRIORITY_ASC(3, R.string.sort_priority, R.string.sort_priority_asc, "priority_asc"),
    ALPHABET_ASC(5, R.string.sort_alphabet, R.string.sort_alphabet_asc_detail, "alphabet_asc"),
    ALPHABET_DESC(6, R.string.sort_alphabet, R.string.sort_alphabet_desc_detail, "alphabet_desc"),
    DUE_DATE_ASC(7, R.string.sort_due_date, R.string.sort_due_date_asc_detail, "due_date_asc"),
    DUE_DATE_DESC(8, R.string.sort_due_date, R.string.sort_due_date_desc_detail, "due_date_desc");

    private static final EnumEntries<UnplannedSortOrder> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int descRes;
    /**
     * Lower-case snake form of the entry name, distinct for every entry, so an order can be
     * identified without relying on sortId or ordinal.
     */
    private final String key;
    private final int sortId;
    private final int titleRes;

    UnplannedSortOrder(int sortId, int titleRes, int descRes, String key) {
        this.sortId = sortId;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.key = key;
    }

    public static EnumEntries<UnplannedSortOrder> getEntries() {
        return ENTRIES;
    }

    public final int getDescRes() {
        return descRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns the stored id, not ordinal(): CREATED_DESC has ordinal 1 but sortId 0.
     */
    public final int getSortId() {
        return sortId;
    }

    public final String getKey() {
        return key;
    }
}
