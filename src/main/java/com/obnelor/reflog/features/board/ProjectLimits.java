package com.obnelor.reflog.features.board;

import experiments.ExperimentManager;
import experiments.FeatureFlag2;

/**
 * Free-plan Projects (boards) limits, read from the {@link FeatureFlag2#FREE_PROJECTS_LIMIT} flag.
 */
public abstract class ProjectLimits {

    /** Absolute floor — the limit can never resolve below this. */
    public static final int MIN_PROJECTS_LIMIT = 3;

    /** Free-user Projects limit as configured by the flag. */
    public static int getFreeProjectsLimit() {
        // The raw flag value is returned; only clampProjectLimit applies the floor.
        long snapshotLimit = ExperimentManager.Companion.getInstance().getFeatureLongValue(
                FeatureFlag2.FREE_PROJECTS_LIMIT);
        return (int) snapshotLimit;
    }

    /**
     * Raises low values to the floor: 1 gives 3, 5 stays 5.
     */
    public static int clampProjectLimit(int limit) {
        return Math.max(limit, MIN_PROJECTS_LIMIT);
    }

    /** Default-argument form: bit 1 of the mask falls back to {@link #getFreeProjectsLimit()}. */
    public static int clampProjectLimit$default(int limit, int mask, Object marker) {
        // With mask bit 1 set, the passed limit is ignored.
        return clampProjectLimit((mask & 1) != 0 ? getFreeProjectsLimit() : limit);
    }
}
