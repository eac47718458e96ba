/*
 * Builds a ResetPasswordViewModel for whatever class is requested, cast to that type.
 */
package com.obnelor.reflog.features.user.password.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ResetViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ResetPasswordViewModel() as T
    }
}
