@file:JvmName("ReminderRules")

package app.reminder

import alarm.AlarmAnchor

/**
 * CUSTOM needs no anchor. ABS_DAY allows none or ON_THE_DAY. Every other type accepts any anchor.
 */
fun ReminderType.isAllowedFor(anchor: AlarmAnchor?): Boolean {
    return when(this) {
        ReminderType.CUSTOM -> anchor == null
        ReminderType.ABS_DAY -> anchor == null || anchor == AlarmAnchor.ON_THE_DAY
        else -> true
    }
}
