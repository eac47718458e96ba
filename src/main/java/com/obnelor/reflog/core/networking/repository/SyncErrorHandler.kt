package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.UpdateError
import com.obnelor.reflog.utils.d
import app.text.u_2
import xk.t_2

object SyncErrorHandler {

    /**
     * Only checklist errors are acted on; all others are just logged. An empty list does nothing.
     */
    fun processErrors(errors: List<UpdateError>) {
        errors.forEach { error ->
            d { "Process sync error: $error" }
            if (error.type == "checklist") {
                error.tamperStaleSyncedAt()
            }
        }
    }

    /**
     * Writes only for STALE_UPDATE with a non-null id and a non-null u_2.z result. Otherwise
     * nothing changes.
     */
    private fun UpdateError.tamperStaleSyncedAt() {
        if (this.error == "STALE_UPDATE") {
            val clientId = this@tamperStaleSyncedAt.id
            if (clientId != null) {
                val intValue = u_2.z(clientId)
                if (intValue != null) {
                    ReflogApp.database().checkListDao()
                            .tamperSyncedAtToMatchForServerId(id = intValue, newSyncedAt = t_2.H().toEpochSecond())
                }
            }
        }
    }
}
