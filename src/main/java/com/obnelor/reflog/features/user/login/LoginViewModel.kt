package com.obnelor.reflog.features.user.login

import actions.Action
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.networking.repository.NetworkSyncAll
import com.obnelor.reflog.utils.d
import kotlinx.coroutines.delay

/**
 * Skips a StartSync action while an earlier sync still has isLoading set.
 */
class LoginViewModel: ValueViewModel<LoginState>(LoginState()) {

    private val repository = NetworkSyncAll()

    private fun performLogin() {
        if (state.isLoading) {
            return
        }

        launch {
            setState(state.copy(isLoading = true))
            delay(200)
            val status = repository.syncAll {
                tag, count ->
                d { "$tag downloaded: $count" }
            }
            // isLoading is cleared whatever the sync status, so a failed sync allows another try;
            // LoginSucceeded is emitted only on success.
            setState(state.copy(isLoading = false))

            if (status) {
                emitEffect(LoginEvent.LoginSucceeded)
            }
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is LoginAction.StartSync -> performLogin()
        }
    }
}
