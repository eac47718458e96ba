/*
 * Builds every requested ViewModel as an AppLockViewModel wired to
 * AppLockManager.DEFAULT.instance, ignoring modelClass.
 */
package com.obnelor.reflog.features.applock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppLockViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppLockViewModel(AppLockManager.DEFAULT.instance) as T
    }
}
