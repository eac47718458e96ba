/*
 * Logs every sync error the server reports and repairs one case: a "checklist" error marked
 * STALE_UPDATE whose id parses as an integer gets its stored synced-at stamp overwritten through
 * the checklist DAO.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.UpdateError
import com.obnelor.reflog.utils.d
import java.time.ZonedDateTime

object SyncErrorHandler {

    fun processErrors(errors: List<UpdateError>) {
        errors.forEach { error ->
            d { "Process sync error: $error" }
            // Only the exact type string "checklist" gets this handling; errors of any other type
            // are only logged.
            if (error.type == "checklist") {
                error.tamperStaleSyncedAt()
            }
        }
    }

    /**
     * Writes only for STALE_UPDATE with a non-null id and a id that reads as an integer. Otherwise
     * nothing changes.
     */
    private fun UpdateError.tamperStaleSyncedAt() {
        if (this.error == "STALE_UPDATE") {
            val clientId = this@tamperStaleSyncedAt.id
            if (clientId != null) {
                val intValue = clientId.toIntOrNull()
                if (intValue != null) {
                    // The parsed id goes in as the id argument, and the new stamp is whole epoch
                    // seconds from the device clock at the moment the error is processed.
                    ReflogApp.database.checkListDao()
                            .tamperSyncedAtToMatchForServerId(id = intValue, newSyncedAt = ZonedDateTime.now().toEpochSecond())
                }
            }
        }
    }
}
