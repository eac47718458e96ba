/*
 * Column-mapped projection linking an entity_id to a local string id and optional server_id.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo

data class ChecklistIds(

    @ColumnInfo(name = "entity_id")
    val entityId: String,

    val id: String,

    @ColumnInfo(name = "server_id")
    val serverId: Int?

)
