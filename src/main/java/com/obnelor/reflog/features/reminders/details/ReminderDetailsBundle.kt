/*
 * Rebuilds a details route from the sanitized "reminder_id" string stored in a bundle.
 */
package com.obnelor.reflog.features.reminders.details

import android.os.Bundle
import strings.sanitize

fun Bundle.toReminderDetails(): ReminderDetailsRoute {
    val id = getString("reminder_id", "").sanitize()

    return ReminderDetailsRoute(id)
}
