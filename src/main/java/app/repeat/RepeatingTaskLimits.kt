package app.repeat

import experiments.ExperimentManager
import experiments.FeatureFlag2

/**
 * How many repeating tasks a free user may have, read from the FREE_REPEATING_TASKS_LIMIT flag on
 * every call.
 */
object RepeatingTaskLimits {
    fun getRepeatingTasksLimit(): Int =
        ExperimentManager.instance.getFeatureLongValue(FeatureFlag2.FREE_REPEATING_TASKS_LIMIT).toInt()

    fun maxFreeTasks(): Int = getRepeatingTasksLimit()
}

fun repeatingTaskLimit(): Int = RepeatingTaskLimits.getRepeatingTasksLimit()
