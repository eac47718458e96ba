package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row in calendar_account keyed by id. color may be null, and systemVisible is stored as an Int.
 */
@Entity(tableName = "calendar_account")
data class CalendarAccountEntity(
    @PrimaryKey
    val id: Long,
    val name: String,

    @ColumnInfo(name = "display_name")
    val displayName: String,

    val owner: String,
    val color: String?,

    @ColumnInfo(name = "system_visible")
    val systemVisible: Int
)
