/*
 * Runs the full data sync after a successful login and tells the UI when it is done. A StartSync
 * action calls startSync, which sets inProgress, waits briefly, and calls syncAll while logging
 * each key's download count. It then clears inProgress and posts LoginSucceeded only if syncAll
 * returned true.
 */
package com.obnelor.reflog.features.user.login

import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.networking.repository.NetworkSyncAll as SyncRepository
import com.obnelor.reflog.utils.d
import kotlinx.coroutines.delay
import actions.Action

class LoginSyncViewModel: BaseViewModel2<LoginSyncState>(LoginSyncState()) {

    private val repository = SyncRepository()

    private fun startSync() {
        // A repeated StartSync is ignored while a run is active.
        if (currentState().inProgress) {
            return
        }

        launch {
            updateState(currentState().copy(inProgress = true))
            delay(200)
            val result = repository.syncAll { key, count ->
                d { "$key downloaded: $count" }
            }
            updateState(currentState().copy(inProgress = false))
            if (result) {
                postEvent(LoginEvent.LoginSucceeded)
            }
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is LoginAction.StartSync -> startSync()
        }
    }
}
