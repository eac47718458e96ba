/*
 * Three timeline density levels, each fixing whether item headers, footers and tags are shown.
 */
package com.obnelor.reflog.features.timeline.configuration;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimelineDensity {
    /**
     * Arguments are header, footer, tags in that order. MINIMAL shows only tags, COMPACT adds the
     * header, and REGULAR shows all three, so tags are on at every level.
     */
    MINIMAL(false, false, true),
    COMPACT(true, false, true),
    REGULAR(true, true, true);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final boolean showFooter;
    private final boolean showHeader;
    private final boolean showTags;

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final boolean isShowFooter() {
        return this.showFooter;
    }

    public final boolean isShowHeader() {
        return this.showHeader;
    }

    public final boolean isShowTags() {
        return this.showTags;
    }

    private TimelineDensity(boolean showHeader, boolean showFooter, boolean showTags) {
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.showTags = showTags;
    }
}
