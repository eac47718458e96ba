package v8

import d8.Priority
import xk.f_2
import xk.h_2

/**
 * A field is null when the layer selected for it supplied null.
 */
data class ResolvedTaskAttributes(
    val date: f_2?,
    val time: h_2?,
    val durationSeconds: Int?,
    val priority: Priority?
)
