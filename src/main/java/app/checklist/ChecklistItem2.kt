/*
 * Holds one checklist item with its list id, status, order, timestamps and deletion flag. created
 * and updated default to the moment of construction, while completedAt and syncedAt start as null.
 */
package app.checklist

import notes.ItemStatus as TaskStatus
import java.time.ZonedDateTime as DateTime

/**
 * order is a Float, and sortItems sorts items ascending by it.
 */
data class ChecklistItem2(
    val id: String,
    val serverId: Int? = null,
    val listId: String,
    val title: String,
    val status: TaskStatus,
    val created: DateTime = DateTime.now(),
    val updated: DateTime = DateTime.now(),
    val completedAt: DateTime? = null,
    val syncedAt: Double? = null,
    val order: Float,
    val deleted: Boolean) {

    /**
     * Labels the output ChecklistItem, with a space after each comma.
     */
    override fun toString(): String {
        return "ChecklistItem(" +
            "id=$id," +
            " serverId=$serverId," +
            " listId=$listId," +
            " title=$title," +
            " status=$status," +
            " created=$created," +
            " updated=$updated," +
            " completedAt=$completedAt," +
            " syncedAt=$syncedAt," +
            " order=$order," +
            " deleted=$deleted)"
    }
}
