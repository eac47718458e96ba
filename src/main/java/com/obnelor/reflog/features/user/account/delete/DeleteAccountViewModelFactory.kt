/*
 * Supplies DeleteAccountViewModel to ViewModelProvider, returning it whatever modelClass is
 * requested.
 */
package com.obnelor.reflog.features.user.account.delete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeleteAccountViewModelFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeleteAccountViewModel() as T
    }
}
