/*
 * Resolves server list ids to local ids from a response's lists, indexed lazily on first lookup;
 * null or unmatched ids give null.
 */
package com.obnelor.reflog.core.networking.model

class BoardListResponseHelper(private val response: HasBoardLists?) {

    private val listMap: Map<Int, NBoardList> by lazy { response?.lists.mapListToServerId() ?: emptyMap() }

    fun localId(serverId: Int?): String? {
        return serverId?.run { listMap[this]?.id }
    }

}
