/*
 * Four timeline sort orders, each carrying a numeric code, title and subtitle string ids, and a
 * string key.
 */
package com.obnelor.reflog.features.timeline.configuration;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimelineSortOrder {
    /**
     * The two timestamp orders share the title sort_timestamp and the two priority orders share
     * priority, so only the subtitle and key tell ascending from descending.
     */
    TIMESTAMP_ASC(0, R.string.sort_timestamp, R.string.sort_timestamp_asc, "timestamp_asc"),
    TIMESTAMP_DESC(1, R.string.sort_timestamp, R.string.sort_timestamp_desc, "timestamp_desc"),
    /**
     * Codes 0 to 3 match declaration order here, which lists priority descending before ascending,
     * unlike the timestamp pair.
     */
    PRIORITY_DESC(2, R.string.priority, R.string.sort_priority_desc, "priority_desc"),
    PRIORITY_ASC(3, R.string.priority, R.string.sort_priority_asc, "priority_asc");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int code;
    private final String key;
    private final int subtitleRes;
    private final int titleRes;

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getSubtitleRes() {
        return this.subtitleRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    /**
     * Arguments are code, title, subtitle, key, which differs from the order the fields are
     * declared in.
     */
    private TimelineSortOrder(int code, int titleRes, int subtitleRes, String key) {
        this.code = code;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.key = key;
    }
}
