/*
 * Reads the free repeating reminders limit from a long feature flag, narrowed by cast to int.
 */
package com.obnelor.reflog.features.reminders.list;

import experiments.ExperimentManager;
import experiments.FeatureFlag2;

public abstract class RemindersLimits {
  public static final int getReminderLimit() {
    return (int)ExperimentManager.Companion.getInstance().getFeatureLongValue(FeatureFlag2.FREE_REPEATING_REMINDERS_LIMIT);
  }
}
