/*
 * ViewModelProvider factory that returns a new ThemesViewModel on every call, ignoring the
 * requested modelClass through an unchecked cast.
 */
package com.obnelor.reflog.features.settings.themes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ThemesViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ThemesViewModel() as T
    }
}
