/*
 * Reads the free repeating-reminder cap from the billing config's FREE_REPEATING_REMINDERS_LIMIT
 * flag on every call and converts the number to an int.
 */
package com.obnelor.reflog.features.reminders.list;

import experiments.ExperimentManager;
import experiments.FeatureFlag2;

public abstract class ReminderListLimits {
    public static final int getFreeRepeatingRemindersLimit() {
        return (int) ExperimentManager.Companion.getInstance().getFeatureLongValue(FeatureFlag2.FREE_REPEATING_REMINDERS_LIMIT);
    }
}
