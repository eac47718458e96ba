/*
 * Due-date choices offered to the user for today, tomorrow, next week, a custom date or no date.
 * Each choice pairs an icon resource with a label resource.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.IconRes;
import com.obnelor.reflog.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum DueDateOption {
    TODAY(IconRes.ic_today, StringRes.today),
    TOMORROW(IconRes.ic_tomorrow, StringRes.tomorrow),
    NEXT_WEEK(IconRes.ic_next_week, StringRes.next_week),
    CUSTOM(IconRes.ic_custom_date, StringRes.custom_date),
    NO_DATE(IconRes.ic_no_date, StringRes.no_date);

    private static final EnumEntries<DueDateOption> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;
    private final int iconRes;

    /**
     * The arguments arrive icon first and then label, the reverse of the order in which the fields
     * are declared. Swapping them in the entries would put each label with the wrong icon.
     */
    DueDateOption(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public static EnumEntries<DueDateOption> getEntries() {
        return ENTRIES;
    }

    public final int getLabelRes() {
        return labelRes;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
