/*
 * Turns reminders into AlarmManager alarms that fire ReminderAlarmReceiver, and cancels them
 * again. schedule splits on the interval. A one-off reminder goes through scheduleIfInRange, which
 * keeps only times between now and ten days ahead. A repeating one is first checked against its
 * end timestamp and then anchored to its time of day. Both paths meet in scheduleAlarm, which
 * packs the reminder id and snooze flag into the intent and picks either an inexact repeating
 * alarm or a one-shot one. Cancelling rebuilds a PendingIntent for the same receiver with the
 * reminder's hash as request code, so it reaches only alarms scheduled under that number.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.reminders2.Identifiable
import app.model2.RepeatInterval
import app.reminders2.RepeatingReminder
import com.obnelor.reflog.features.reminders.ReminderAlarmReceiver
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import java.time.ZonedDateTime
import java.time.temporal.ChronoField

class AlarmScheduler(private val context: Context) {
    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Lets callers cancel with just a request code and id by wrapping them in a ReminderIdRef; to
     * hit an alarm, the request code must equal the broadcastId it was scheduled with.
     */
    fun cancelById(requestCode: Int, reminderId: String) {
        cancel(ReminderIdRef(requestCode, reminderId))
    }

    fun cancel(reminder: Identifiable) {
        // The intent carries no extras because PendingIntent matching ignores extras; the receiver
        // class and the request code are what select the alarm to cancel.
        val intent = Intent(context, ReminderAlarmReceiver::class.java)
        val pendingIntent = PendingIntents.newBroadcastIntent(context, reminder.identifierHash, intent)
        alarmManager.cancel(pendingIntent)
    }

    fun schedule(reminder: RepeatingReminder): Boolean {
        return when (reminder.interval) {
            RepeatInterval.ONCE -> scheduleIfInRange(reminder)
            else -> {
                val now = ZonedDateTime.now()
                // A repeating reminder past its end timestamp is logged and refused with false; a
                // null end timestamp means it never expires.
                if (reminder.endTimestamp != null &&
                        now > reminder.endTimestamp
                ) {
                    e { expiredMessage(reminder) }
                    return false
                }
                // Start at the reminder's time of day, tomorrow if that time has already passed today
                val scheduleAfterOneDay = now.get(ChronoField.SECOND_OF_DAY) > reminder.secondsOfDay
                // Example: at 10:00 (36000 s) with secondsOfDay 28800, the first alarm is tomorrow
                // at 08:00, while an equal value keeps today; with() throws if secondsOfDay lies
                // outside 0 to 86399.
                val schedule = (if (scheduleAfterOneDay) now.plusDays(1) else now)
                    .with(ChronoField.SECOND_OF_DAY, reminder.secondsOfDay.toLong())
                // Repeating alarms put the id under the fixed extra key reminder_id, whereas
                // one-off alarms use the reminder's own reminderKey.
                scheduleAlarm(
                    reminder.broadcastId,
                    reminder.reminderId,
                    reminder.isSnooze,
                    schedule,
                    reminder.interval.millis,
                    "reminder_id"
                )

                true
            }
        }
    }

    private fun scheduleIfInRange(reminder: RepeatingReminder): Boolean {
        val now = ZonedDateTime.now()

        // A one-off time earlier than now is refused, so schedule returns false and no alarm is
        // set.
        if (reminder.time < now) {
            e { pastAlarmMessage() }
            return false
        }

        // The upper bound is ten days from now; a time beyond it is logged and refused.
        val sixMonthsLater = now.plusDays(10)
        if (reminder.time > sixMonthsLater) {
            e { tooFarAheadMessage() }
            return false
        }

        scheduleAlarm(reminder.broadcastId,
            reminder.reminderId,
            reminder.isSnooze,
            reminder.time,
            reminder.interval.millis,
            reminder.reminderKey)
        return true
    }

    private fun pastAlarmMessage(): String {
        return "Don't want to set an alarm for past."
    }

    private fun tooFarAheadMessage(): String {
        return "Don't want to set an alarm for 10 days in advance."
    }

    private fun scheduleAlarm(
        broadcastId: Int,
        reminderId: String,
        isSnooze: Boolean,
        time: ZonedDateTime,
        interval: Long,
        reminderKey: String) {
        // The receiver reads the reminder id under reminderKey and the snooze flag from these
        // extras.
        val intent = Intent(context, ReminderAlarmReceiver::class.java)
        intent.putExtra(reminderKey, reminderId)
        intent.putExtra("snooze", isSnooze)

        val pi = PendingIntents.newBroadcastIntent(context, broadcastId, intent)

        // Sub-second precision is dropped: an epoch second of 1000 becomes a trigger at 1000000 ms
        // whatever the nanoseconds were.
        val triggerTimestamp = time.toEpochSecond() * 1000
        // A positive interval gives an inexact repeating alarm, which the system may shift to
        // batch it with others; zero or a negative value gets a one-shot alarm instead.
        if (interval > 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                triggerTimestamp, interval, pi)
        } else {
            setExactAlarm(alarmManager, triggerTimestamp, pi)
        }

        d { scheduledMessage(reminderId, time, interval) }
    }

    private fun scheduledMessage(reminderId: String, startAt: ZonedDateTime, interval: Long): String {
        // The minute count uses integer division, so an interval of 90000 ms is logged as 1 min.
        return "Reminder added for id: $reminderId, start At: $startAt (${startAt.toEpochSecond()*1000}) with interval: ${interval/(1000*60)} mins"
    }

    private fun expiredMessage(r: RepeatingReminder): String {
        return "Reminder expired for id: ${r.reminderId} at ${r.endTimestamp}"
    }

    private fun setExactAlarm(alarmManager: AlarmManager,
                              triggerTimestamp: Long,
                              pi: PendingIntent) {
        // canScheduleExactAlarms exists only from API 31; on older versions the exact alarm is set
        // directly.
        if (Build.VERSION.SDK_INT >= 31) {
            d { exactAlarmStatusMessage(alarmManager) }

            // Falls back to an inexact alarm when exact alarms are not allowed
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    triggerTimestamp, pi)
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    triggerTimestamp, pi)
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimestamp, pi)
        }
    }

    private fun exactAlarmStatusMessage(alarmManager: AlarmManager): String {
        return "can schedule exact alarms: ${alarmManager.canScheduleExactAlarms()}"
    }

    /**
     * Minimal Identifiable used by cancelById to carry a request code and id into cancel.
     */
    private class ReminderIdRef(override val identifierHash: Int, override val identifier: String) : Identifiable
}
