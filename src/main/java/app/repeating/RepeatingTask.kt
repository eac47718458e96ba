package app.repeating

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.checklist.ChecklistMetadata
import priority.Priority
import app.tags.MiniTag as Tag2
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Template for repeating tasks.
 *
 * RepeatingTask2 serves as the scheduling and metadata source, while Note serves as the
 * execution instance. When a repeating task occurrence is due, a concrete Note is created.
 *
 * Time handling:
 *
 * - Repeating tasks define a time of day using [secondsOfDay].
 * - The timezone used for interpretation is stored in [metadata].zone
 *   as part of [RepetitionMetadata].
 */
@Entity(
    tableName = "repeating_task"
)
/**
 * A null secondsOfDay is read as midnight when occurrence times and reminders are built. A null
 * endTimestamp means the task never expires. The start is a plain date, compared with the local
 * date of the check, while the end is a full instant compared with the checked moment. createdAt
 * and updatedAt hold epoch seconds.
 */
data class RepeatingTask2 (

    @PrimaryKey
    val id: String,

    val serverId: Int?,

    // ======= Content =======
    val title: String,
    val description: String,
    val tags: Set<Tag2>,
    val priority: Priority,

    val reminders: Set<String>,
    val checklist: ChecklistMetadata?,

    // ======= Metadata =======

    val repeatMode: RepeatMode,

    /**
     * Time of day for the repeating event. This is the raw [LocalTime]
     */
    val secondsOfDay: LocalTime?,

    // in seconds
    val durationSeconds: Int?,

    @Embedded
    val metadata: RepetitionMetadata,

    @TypeConverters(
        LocalDateConverter::class
    )
    val startDate: LocalDate,

    // end timestamp. Might be null if also forever
    @TypeConverters(
        ZonedDateTimeConverter::class
    )
    val endTimestamp: ZonedDateTime?,

    val boardList: String?,

    val lastCreated: Long?,

    // epoch in seconds
    @ColumnInfo(name = "created_at")
    val createdAt: Long,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,

    val syncedAt: Double?,

    @ColumnInfo(name = "deleted")
    val deleted: Boolean

) {

}
