/*
 * Sort choices for note lists, each with a numeric value, a label string, a description string and
 * a lowercase text key; the label is shared by each ascending and descending pair, while the
 * description tells them apart.
 */
package com.obnelor.reflog.features.note.unplanned;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
    MANUAL(9, R.string.sort_manual, 0, "manual"),
    CREATED_DESC(0, R.string.sort_created, R.string.sort_created_desc_detail, "created_desc"),
    CREATED_ASC(1, R.string.sort_created, R.string.sort_created_asc_detail, "created_asc"),
    PRIORITY_DESC(2, R.string.sort_priority, R.string.sort_priority_desc, "priority_desc"),
    PRIORITY_ASC(3, R.string.sort_priority, R.string.sort_priority_asc, "priority_asc"),
    ALPHABET_ASC(5, R.string.sort_alphabet, R.string.sort_alphabet_asc_detail, "alphabet_asc"),
    ALPHABET_DESC(6, R.string.sort_alphabet, R.string.sort_alphabet_desc_detail, "alphabet_desc"),
    DUE_DATE_ASC(7, R.string.sort_due_date, R.string.sort_due_date_asc_detail, "due_date_asc"),
    DUE_DATE_DESC(8, R.string.sort_due_date, R.string.sort_due_date_desc_detail, "due_date_desc");

    private static final EnumEntries<SortOrder> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Zero for MANUAL, which has no direction to describe; every other entry names an AppStrings
     * description.
     */
    private final int descRes;
    private final int labelRes;
    /**
     * Lowercase copy of the constant name, e.g. "priority_asc" for PRIORITY_ASC.
     */
    private final String key;
    /**
     * Not the ordinal: MANUAL is declared first yet has value 9, CREATED_DESC has 0, and no entry
     * uses 4.
     */
    private final int value;

    public static EnumEntries<SortOrder> getEntries() {
        return ENTRIES;
    }

    public final int getDescRes() {
        return this.descRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getKey() {
        return this.key;
    }

    private SortOrder(int value, int labelRes, int descRes, String key) {
        this.value = value;
        this.labelRes = labelRes;
        this.descRes = descRes;
        this.key = key;
    }
}
