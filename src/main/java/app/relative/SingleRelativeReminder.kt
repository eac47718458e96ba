package app.relative

import xk.t_2

/**
 * When pattern is null, absTimestamp is the reminder time. tempId is the map key.
 */
data class SingleRelativeReminder(
    val tempId: String,
    val pattern: String? = null,
    val absTimestamp: t_2,
    val isDefault:Boolean = false
)
