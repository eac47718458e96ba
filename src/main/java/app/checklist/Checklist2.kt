/*
 * Holds a checklist with its items, server id, timestamps and sync time; created and updated
 * default to the moment of construction.
 */
package app.checklist

import java.time.ZonedDateTime as DateTime

data class Checklist2(
    val id: String,
    val serverId: Int? = null,
    val title: String,
    val items: List<ChecklistItem2> = emptyList(),
    val created: DateTime = DateTime.now(),
    val updated: DateTime = DateTime.now(),
    val syncedAt: Double? = null,
    val deleted: Boolean
) {

    /**
     * Labels the output Checklist, and items print through their own toString.
     */
    override fun toString(): String {
        return "Checklist(id=$id, serverId=$serverId, title=$title, items=$items, created=$created, updated=$updated, syncedAt=$syncedAt, deleted=$deleted)"
    }
}
