/*
 * Holds one reminder's schedule, content, tag and sync state as an immutable record that the list
 * and status helpers copy rather than mutate.
 */
package app.reminder

import app.model2.Labeled
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.tags.Boardable
import app.tags.MiniTag
import xk.f_2
import xk.h_2
import xk.t_2

data class Reminder(
    val id: String,
    val serverId: Int? = null,
    val title: String,
    val description: String,
    val repeatMode: RepeatMode,
    val secondsOfDay: h_2,
    val durationSeconds: Int? = null,
    val metadata: RepetitionMetadata,
    override val tags: Set<MiniTag>,
    val enabled: Boolean,
    val startDate: f_2,
    val endTimestamp: t_2?,
    val createdAt: t_2,
    val updatedAt: t_2,
    val createNoteWhenDone: Boolean,
    val deleted: Boolean,
    val showInTimeline: Boolean,
    val skipSync: Boolean,
    val syncedAt: Double? = null
) : Labeled, Boardable {

    /**
     * Derived from the id's hash code, so it is fixed for a given id but may collide between
     * different ids.
     */
    override val priority: Int = id.hashCode()
    override val stableId: String = id
}
