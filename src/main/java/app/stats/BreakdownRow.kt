/*
 * Holds one row of a breakdown: its kind, a count and optional identifying details.
 */
package app.stats

import priority.Priority

@ConsistentCopyVisibility
data class BreakdownRow internal constructor(
    val kind: RowKind,
    val count: Int,
    val id: String? = null,
    val name: String? = null,
    val color: Long? = null,
    val priority: Priority? = null,
)
