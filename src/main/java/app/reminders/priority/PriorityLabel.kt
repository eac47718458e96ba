/*
 * Maps each Priority value to the string resource ID of its display label, one branch per value.
 */
package app.reminders.priority

import com.obnelor.reflog.R
import priority.Priority

fun Priority.toStringRes(): Int {
  return when (this) {
    Priority.UNPRIORITZED -> R.string.priority_none
    Priority.URGENT -> R.string.priority_urgent
    Priority.HIGH -> R.string.priority_high
    Priority.MEDIUM -> R.string.priority_medium
    Priority.LOW -> R.string.priority_low
  }
}
