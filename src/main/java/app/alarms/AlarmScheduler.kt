/*
 * Turns reminder records into AlarmManager alarms aimed at ReminderAlarmReceiver, and cancels them
 * again. scheduleReminder is the entry point: one-off reminders pass through validateAndSchedule's
 * window checks, and repeating ones get an end-time check and a computed start time. Both paths
 * end in scheduleAlarm, which builds a broadcast PendingIntent from the reminder's priority.
 * cancelReminder rebuilds a PendingIntent with the same receiver and priority so AlarmManager can
 * match it and drop the earlier alarm.
 */
package app.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.model2.Labeled
import app.model2.RepeatInterval
import app.model2.RepeatingReminder
import bl.a_2
import com.obnelor.reflog.features.reminders.ReminderAlarmReceiver
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.error
import xk.t_2

class AlarmScheduler(context: Context) {

    /**
     * Wraps a bare id and reminder id as a Labeled so cancelById can reuse cancelReminder; the id
     * is returned as the priority used to build the PendingIntent.
     */
    class AlarmCancelTarget(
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

    private val context = context
    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Rejects a timeCopy for which o against now is negative, or o against now.R(10) is positive,
     * logging and returning false; otherwise it schedules with the reminder's own key and returns
     * true.
     */
    private fun validateAndSchedule(reminder: RepeatingReminder): Boolean {
        val now = t_2.H()
        val reminderTime = reminder.timeCopy

        if (reminderTime.o(now) < 0) {
            error { "Don't want to set an alarm for past." }
            return false
        }

        if (reminderTime.o(now.R(10)) > 0) {
            error { "Don't want to set an alarm for 10 days in advance." }
            return false
        }

        scheduleAlarm(reminder.priority, reminder.label, reminder.isSnooze, reminderTime, reminder.intervalCopy.getMillis(), reminder.reminderKeyCopy)

        return true
    }

    /**
     * From Android 12 (S), setExactAndAllowWhileIdle throws without the exact-alarm permission, so
     * this falls back to the inexact setAndAllowWhileIdle; older versions always take the exact
     * call.
     */
    private fun setAlarmCompat(alarmManager: AlarmManager, time: Long, pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            d { "can schedule exact alarms: ${alarmManager.canScheduleExactAlarms()}" }
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        }
    }

    private fun scheduleAlarm(priority: Int, label: String, isSnooze: Boolean, time: t_2, interval: Long, reminderKey: String) {
        val alarmManager = alarmManager
        val receiverIntent = Intent(context, ReminderAlarmReceiver::class.java)

        // The extra's name is whatever key the caller passes and its value is the label, so the
        // receiver has to read it back under that same key.
        receiverIntent.putExtra(reminderKey, label)
        receiverIntent.putExtra("snooze", isSnooze)

        val pendingIntent = PendingIntents.newBroadcastIntent(context, priority, receiverIntent)

        // A positive interval gives a repeating alarm with that period in ms, and zero or less
        // gives one alarm; seconds times 1000 drops sub-second precision, e.g. 1,700,000,000 s
        // becomes 1,700,000,000,000 ms.
        if (interval > 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.toEpochSecond() * 1000, interval, pendingIntent)
        } else {
            setAlarmCompat(alarmManager, time.toEpochSecond() * 1000, pendingIntent)
        }

        d {
            "Reminder added for id: $label, start At: $time (${time.toEpochSecond() * 1000}) with interval: ${interval/(1000 * 60)} mins"
        }
    }

    fun cancelById(id: Int, reminderId: String) {
        val cancelTarget = AlarmCancelTarget(id, reminderId)
        cancelReminder(cancelTarget)
    }

    fun cancelReminder(reminder: Labeled) {
        val receiverIntent = Intent(context, ReminderAlarmReceiver::class.java)

        // No extras are set here; PendingIntent matching ignores extras, so the match rests on the
        // receiver class and the priority passed to newBroadcastIntent.
        val pendingIntent = PendingIntents.newBroadcastIntent(context, reminder.getPriority(), receiverIntent)

        alarmManager.cancel(pendingIntent)
    }

    fun scheduleReminder(reminder: RepeatingReminder): Boolean {
        val intervalCopy = reminder.intervalCopy

        // Only ONCE goes through the time-window checks; repeating reminders skip them and a null
        // endTimestamp skips the expiry check too.
        if (intervalCopy == RepeatInterval.ONCE) {
            return validateAndSchedule(reminder)
        }

        val now = t_2.H()
        val endTime = reminder.endTimestamp

        if (endTime != null && now.o(endTime) > 0) {
            error { "Reminder expired for id: ${reminder.label} at $endTime" }
            return false
        }

        val secondOfDay = reminder.secondsOfDay
        // E.g. secondsOfDay 28,800 with nowSecondOfDay 30,000 takes the R(1) branch, while equal
        // values stay on now.
        val nowSecondOfDay = now.j(a_2.J)

        // First run at the reminder's time of day: today, or tomorrow if that time has already passed
        val startTime = if (nowSecondOfDay > secondOfDay) {
            now.R(1)
        } else {
            now
        }.g(a_2.J, secondOfDay.toLong())

        scheduleAlarm(reminder.priority, reminder.label, reminder.isSnooze, startTime, reminder.intervalCopy.getMillis(), "reminder_id")

        return true
    }
}
