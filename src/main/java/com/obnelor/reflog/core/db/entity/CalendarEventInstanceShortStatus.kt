/*
 * Column-mapped pair of an instance_id and its status code, without its own Room table.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo

data class CalendarEventInstanceShortStatus(
    @ColumnInfo(name = "instance_id", index = true)
    val instanceId: Long,
    val status: Int
)
