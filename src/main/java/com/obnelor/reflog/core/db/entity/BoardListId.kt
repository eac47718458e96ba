/*
 * Narrow view of a list: string id, optional server id and deletion flag.
 */
package com.obnelor.reflog.core.db.entity

data class BoardListId(val id: String, val serverId: Int?, val isDeleted: Int)
