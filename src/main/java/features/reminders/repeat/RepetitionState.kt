/*
 * Holds a repeat rule's editor state. The lazy startDate is the stored start when frozen;
 * otherwise it is the next date from today that matches the rule, or the stored start if there is
 * none.
 */
package features.reminders.repeat

import java.time.LocalDate
import java.time.ZonedDateTime
import app.repeat.NextDateFinder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

data class RepetitionState(
  val mode: RepeatMode,
  val metadata: RepetitionMetadata,
  val startTime: LocalDate,
  val endTime: ZonedDateTime?,
  val startTimeFrozen: Boolean
) {
  val startDate: LocalDate by lazy {
    if (startTimeFrozen) {
      startTime
    } else {
      val nextDate = NextDateFinder.findNextForDate(metadata, mode, LocalDate.now())
      nextDate ?: startTime
    }
  }
}
