/*
 * Creates a new ManageTagsViewModel on every create call, ignoring modelClass and casting to T.
 */
package com.obnelor.reflog.features.tags.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ManageTagsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ManageTagsViewModel() as T
    }
}
