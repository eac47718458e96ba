/*
 * Room row for table calendar_event_instance with its own id plus event_id and calendar_id
 * references; event_id, calendar_id, start_time and end_time each get an index for lookups and
 * time-range queries.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * access and availability are nullable codes that isFree and isPrivate in Calendar.kt compare
 * against platform constants, so a null value counts as neither free nor private.
 */
@Entity(tableName = "calendar_event_instance")
data class CalendarEventInstanceEntity(

    @PrimaryKey
    val id: Long,

    @ColumnInfo(name = "event_id", index = true)
    val eventId: Long,

    @ColumnInfo(name = "calendar_id", index = true)
    val calendarId: Long,

    val title: String,
    val description: String,

    @ColumnInfo(name = "start_time", index = true)
    val startTime: Long,

    @ColumnInfo(name = "end_time", index = true)
    val endTime: Long,

    @ColumnInfo(name = "actual_start_time")
    val actualStartTime: Long,

    @ColumnInfo(name = "actual_end_time")
    val actualEndTime: Long,

    val color: String?,
    val access: Int?,
    val availability: Int?
)
