/*
 * Ignores modelClass and always returns a new CreatePasswordViewModel, cast unchecked to the
 * requested type T.
 */
package com.obnelor.reflog.features.user.password.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PasswordViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CreatePasswordViewModel() as T
    }
}
