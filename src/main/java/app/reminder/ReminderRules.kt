/*
 * Decides whether a reminder type may pair with an anchor: CUSTOM needs none, ABS_DAY allows none
 * or ON_THE_DAY, and other types accept any anchor or null.
 */
@file:JvmName("ReminderRules")

package app.reminder

import app.relative.RelativeRelation as AlarmAnchor

fun ReminderType.isAllowedFor(anchor: AlarmAnchor?): Boolean {
    return when(this) {
        ReminderType.CUSTOM -> anchor == null
        ReminderType.ABS_DAY -> anchor == null || anchor == AlarmAnchor.ON_THE_DAY
        else -> true
    }
}
