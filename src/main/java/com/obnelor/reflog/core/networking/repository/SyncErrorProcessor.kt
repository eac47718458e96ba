/*
 * Walks server-reported update errors and acts only on checklist ones, where a STALE_UPDATE error
 * sets that item's local synced time to now; other types are only logged.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.UpdateError
import com.obnelor.reflog.utils.d
import java.time.ZonedDateTime

object SyncErrorProcessor {

    fun processErrors(errors: List<UpdateError>) {
        errors.forEach {
            d { "Process sync error: $it" }

            when(it.type) {
                "checklist" -> {
                    clearStaleUpdate(it)
                }
            }
        }
    }

    /**
     * Does nothing when the error is not STALE_UPDATE or the id is missing or not an integer. The
     * new time is in epoch seconds.
     */
    private fun clearStaleUpdate(e: UpdateError) {
        // on a stale checklist item update, align the local synced time of that server id.
        val serverId = e.id?.toIntOrNull()
        if (e.error == "STALE_UPDATE") {
            if (serverId != null) {
                ReflogApp.database.checkListDao().tamperSyncedAtToMatchForServerId(serverId, ZonedDateTime.now().toEpochSecond())
            }
        }
    }
}
