/*
 * Connects ActionCallback events to AlarmScheduler. Selection and snooze callbacks are mapped to a
 * RepeatingReminder and sent through scheduleSafely, while result and label-change callbacks
 * cancel by priority. The lazy companion instance gives one shared scheduler built on the
 * application context.
 */
package app.alarms

import android.content.Context
import app.model2.ActionCallback
import app.model2.Labeled
import app.model2.RepeatInterval
import app.model2.RepeatingReminder
import app.model2.ReminderMapper
import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.exception
import xk.t_2

class ReminderScheduler(context: Context) : ActionCallback {

    /**
     * Same shape as AlarmCancelTarget: the id becomes the priority that matches the pending alarm.
     */
    class SchedulerCancelTarget(
        private val id: Int,
        private val reminderId: String
    ) : Labeled {
        override fun getPriority(): Int {
            return id
        }

        override fun getLabel(): String {
            return reminderId
        }
    }

    private val scheduler = AlarmScheduler(context)

    override fun handleAction(reminderId: String, reminderKey: String, time: t_2): Boolean {
        // The priority is the hash of reminderId plus a snooze suffix, so one reminderId always
        // yields the same snooze priority. On the ONCE path, validateAndSchedule never reads
        // secondsOfDay or endTimestamp, so -1 and null are not consulted.
        val reminder = RepeatingReminder(
            priority = "$reminderId-snooze".hashCode(),
            label = reminderId,
            reminderKeyCopy = reminderKey,
            secondsOfDay = -1,
            timeCopy = time,
            intervalCopy = RepeatInterval.ONCE,
            isSnooze = true,
            endTimestamp = null
        )

        return scheduleSafely(reminder, "SnoozeReminder")
    }

    override fun onResult(id: Int, reminderId: String) {
        scheduler.cancelReminder(SchedulerCancelTarget(id, reminderId))
    }

    override fun onItemSelected(reminder: Reminder2): Boolean {
        return scheduleSafely(
            reminder = ReminderMapper.toRepeatingReminder(reminder),
            reason = "RepeatingReminder"
        )
    }

    override fun onLabelChanged(reminder: Labeled) {
        scheduler.cancelReminder(reminder)
    }

    override fun onRecordSelected(reminder: SingleReminder2): Boolean {
        return scheduleSafely(
            reminder = ReminderMapper.toSingleReminder(reminder),
            reason = "SingleReminder"
        )
    }

    /**
     * AlarmManager reports its per-app alarm cap as IllegalStateException; that is logged with
     * reason naming the caller and turned into false, while other exceptions propagate.
     */
    private fun scheduleSafely(reminder: RepeatingReminder, reason: String): Boolean {
        return try {
            scheduler.scheduleReminder(reminder)
        } catch (error: IllegalStateException) {
            exception { error }
            ReflogApp.getInstance().getInitializers().logError("Alarm limit exceeded - $reason")
            false
        }
    }

    companion object {

        val instance: ReminderScheduler by lazy { ReminderScheduler(ReflogApp.getInstance()) }
    }
}
