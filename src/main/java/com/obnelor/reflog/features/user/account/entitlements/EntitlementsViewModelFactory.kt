/*
 * Supplies ViewModelProvider with a new EntitlementsViewModel, whatever class is requested.
 */
package com.obnelor.reflog.features.user.account.entitlements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EntitlementsViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted; the cast is unchecked because T is erased.
        return EntitlementsViewModel() as T
    }
}
