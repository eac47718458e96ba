/*
 * Builds a VerificationViewModel for every requested class, casting it to T without checking
 * modelClass.
 */
package com.obnelor.reflog.features.user.account.verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VerifyViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VerificationViewModel() as T
    }
}
