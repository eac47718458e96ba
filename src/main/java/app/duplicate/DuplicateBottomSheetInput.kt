package app.duplicate

import xk.LocalDate

/**
 * Picks which optional controls the duplicate sheet shows; exampleDate seeds the reschedule
 * picker.
 */
data class DuplicateBottomSheetInput(
    val exampleDate: LocalDate,
    val showChecklistOptions: Boolean,
    val showDifferentDatesOption: Boolean
)
