/*
 * Supplies a RegisterViewModel for any requested class, using the SessionManager singleton as its
 * user store.
 */
package com.obnelor.reflog.features.user.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import session.SessionManager

class RegisterViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegisterViewModel(
                userStore = SessionManager.getInstance()
        ) as T
    }
}
