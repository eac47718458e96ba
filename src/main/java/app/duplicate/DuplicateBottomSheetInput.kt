/*
 * Configures the duplicate sheet's example date and its optional sections.
 */
package app.duplicate

import java.time.LocalDate

data class DuplicateBottomSheetInput(
    val exampleDate: LocalDate,
    val showChecklistOptions: Boolean,
    val showDifferentDatesOption: Boolean
)
