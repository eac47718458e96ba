/*
 * Room table of status codes per event instance, with event, calendar, start time and update time
 * stored alongside. The index on instance_id is not unique, so several rows may share one
 * instance.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "calendar_event_instance_status",
    indices = [
        Index("instance_id", name = "index_calendar_event_instance_status_instance_id")
    ]
)
/**
 * With autoGenerate, inserting id 0 lets Room assign the next key.
 */
data class CalendarEventInstanceStatus(

    @PrimaryKey(autoGenerate = true)
    val id: Int,

    @ColumnInfo(name = "instance_id")
    val instanceId: Long,

    @ColumnInfo(name = "event_id")
    val eventId: Long,

    @ColumnInfo(name = "calendar_id")
    val calendarId: Long,

    val status: Int,

    @ColumnInfo(name = "event_starts_at")
    val eventStartsAt: Long,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long
)
