/*
 * Reads the free repeating-reminders limit from the shared experiment manager.
 */
package com.obnelor.reflog.features.reminders.list;

import app.experiments.ExperimentManager;
import app.experiments.Feature;

public abstract class ReminderLimits {
    /**
     * The long feature value is cast to int, so values outside int range wrap instead of clamping.
     */
    public static final int getRepeatingRemindersLimit() {
        return (int) ExperimentManager.Companion.getInstance().getFeatureLongValue(Feature.FREE_REPEATING_REMINDERS_LIMIT);
    }
}
