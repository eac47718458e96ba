/*
 * Options for duplicating a board list: name, optional color, cancelled/completed flags and
 * optional rescheduling.
 */
package app.duplicate2

import app.reschedule.BulkRescheduleOptions

data class DuplicateBoardListOptions(
        val name: String,
        val color: String?,

        val withCancelled: Boolean,
        val withCompleted: Boolean,
        val dateOptions: BulkRescheduleOptions?
)
