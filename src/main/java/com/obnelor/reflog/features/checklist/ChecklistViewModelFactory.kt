/*
 * Builds a ChecklistViewModel on the repository singleton; modelClass is never consulted, so every
 * requested type receives that view model.
 */
package com.obnelor.reflog.features.checklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl

class ChecklistViewModelFactory: ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return  ChecklistViewModel(
                ChecklistRepositoryImpl.getInstance()
        ) as T
    }
}
