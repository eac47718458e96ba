/*
 * Supplies one TimelineDataSyncViewModel to ViewModelProvider, whatever model class is requested.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactory(): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new instance is built on every create call.
        val syncViewModel = TimelineDataSyncViewModel()
        return syncViewModel as T
    }
}
