/*
 * Holds one reminder's schedule: time of day, next time, repeat interval, snooze flag and optional
 * end. Its Labeled priority is the broadcast id, and its label is the reminder id.
 */
package app.model2

import xk.t_2

data class RepeatingReminder(val broadcastId: Int,
                             val reminderId: String,
                             val reminderKey: String,
                             val secondsOfDay: Int,
                             val time: t_2,
                             val interval: RepeatInterval,
                             val isSnooze: Boolean,
                             val endTimestamp: t_2?) : Labeled {
    override fun getPriority(): Int = broadcastId

    override fun getLabel(): String = reminderId
}
