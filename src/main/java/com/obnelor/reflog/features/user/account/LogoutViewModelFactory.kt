/*
 * Builds a LogoutViewModel from a newly constructed UserRepository, the shared
 * PreferencesSyncLogger instance, a logout DAO from the app database and the app's initializers.
 */
package com.obnelor.reflog.features.user.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.data.user.account.RedeemCodeRepository as UserRepository

class LogoutViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = ReflogApp
        val userRepository = UserRepository()
        val preferences = PreferencesSyncLogger.instance
        val logoutDao = app.database.logoutHelperDao()
        val config = app.getInstance().getInitializers()

        // The cast is unchecked, so this factory returns a LogoutViewModel whatever modelClass is
        // requested.
        @Suppress("UNCHECKED_CAST")
        return LogoutViewModel(userRepository, preferences, logoutDao, config) as T
    }
}
