/*
 * Implements ReminderAlarmManager by converting reminder models into RepeatingReminder values and
 * handing them to one AlarmScheduler, while cancellation is passed straight through. Every
 * scheduling call goes through scheduleSafely, so an IllegalStateException raised while scheduling
 * becomes a logged false result rather than a crash. A single shared instance is built lazily from
 * the application object.
 */
package app.alarm

import android.content.Context
import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import app.reminders2.Identifiable
import app.reminders2.ReminderAlarmManager
import app.model2.RepeatInterval
import app.reminders2.toRepeatingReminder
import app.reminders2.toSingleReminder
import app.reminders2.RepeatingReminder
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.exception
import java.time.ZonedDateTime

class ReminderManager(context: Context) : ReminderAlarmManager {

    private val scheduler = AlarmScheduler(context)

    /**
     * Only IllegalStateException is caught, and other exceptions reach the caller; the name
     * argument serves only to label the logged error.
     */
    private fun scheduleSafely(reminder: RepeatingReminder, name: String): Boolean {
        return try {
            scheduler.schedule(reminder)
        } catch (e: IllegalStateException) {
            exception { e }

            ReflogApp.getInstance().getInitializers().logError("Alarm limit exceeded - $name")
            false
        }
    }

    override fun cancel(reminder: Identifiable) {
        scheduler.cancel(reminder)
    }

    override fun scheduleSingle(reminder: SingleReminder2): Boolean {
        return scheduleSafely(reminder.toSingleReminder(), "SingleReminder")
    }

    override fun scheduleSnooze(reminderId: String, reminderKey: String, time: ZonedDateTime): Boolean {
        // A snooze is a one-off alarm, so secondsOfDay and endTimestamp go unused on that path.
        // Its broadcastId is the hash of the id plus the -snooze suffix, so cancelling it needs
        // that same hash as request code.
        return scheduleSafely(
            RepeatingReminder(
                reminderId = reminderId,
                reminderKey = reminderKey,
                time = time,
                interval = RepeatInterval.ONCE,
                secondsOfDay = -1,
                endTimestamp = null,
                isSnooze = true,
                broadcastId = "$reminderId-snooze".hashCode()
            ),  "SnoozeReminder"
        )
    }

    override fun cancelById(requestCode: Int, reminderId: String) {
        scheduler.cancel(CancelReminderRef(requestCode, reminderId))
    }

    override fun scheduleRepeating(reminder: Reminder2): Boolean {
        return scheduleSafely(reminder.toRepeatingReminder(), "RepeatingReminder")
    }

    private class CancelReminderRef(override val identifierHash: Int, override val identifier: String): Identifiable

    companion object {
        /**
         * lazy builds the manager on the first getInstance call, with the application as context,
         * and returns that same object afterwards.
         */
        private val instance = lazy {
            ReminderManager(ReflogApp.getInstance())
        }

        fun getInstance(): ReminderManager {
            return instance.value
        }
    }
}
