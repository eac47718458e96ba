/*
 * Holds the select-bookmark key and reads the free filter-templates limit from an experiment flag
 * on each call.
 */
package com.obnelor.reflog.features.bookmarks.list;

import experiments.ExperimentManager;
import experiments.FeatureFlag2;

public abstract class BookmarkListConstants {

    public static final String SELECT_BOOKMARK_KEY = "select_bookmark";

    /** Free-user filter-templates limit, read from a {@code long} flag. */
    public static int getFreeTemplatesLimit() {
        // The cast keeps only the low 32 bits of the long, so a value beyond int range wraps.
        return (int) ExperimentManager.Companion.getInstance()
                .getFeatureLongValue(FeatureFlag2.FREE_TEMPLATES_LIMIT);
    }
}
