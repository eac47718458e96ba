/*
 * Represents one dated reminder occurrence tied to a parent type, with id-based identity and
 * copy-based timestamp shifting.
 */
package app.reminder

import app.model2.Labeled
import xk.t_2

data class SingleReminder(
    val id: String,
    val timestamp: t_2,
    val relativeTime: String?,
    val parentType: BarChartDateControlViewHolder,
    val createdAt: Long,
) : Labeled {

    override val priority: Int = id.hashCode()
    override val stableId: String = id

    /**
     * Returns a shifted copy via t_2.W, and the original keeps its timestamp.
     */
    fun shiftTimestamp(seconds: Long): SingleReminder {
        return copy(
            timestamp = timestamp.W(seconds)
        )
    }

    companion object {
        /**
         * Stamps createdAt with the current epoch second and leaves id empty.
         */
        fun create(timestamp: t_2, parentType: BarChartDateControlViewHolder, relativeTime: String?): SingleReminder {
            return SingleReminder(
                id = "",
                timestamp = timestamp,
                relativeTime = relativeTime,
                parentType = parentType,
                createdAt = t_2.H().toEpochSecond()
            )
        }
    }
}
