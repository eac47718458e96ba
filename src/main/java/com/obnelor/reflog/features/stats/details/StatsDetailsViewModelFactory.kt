/*
 * Creates a new StatsDetailsViewModel for each ViewModelProvider request, with no constructor
 * arguments, whatever class is requested.
 */
package com.obnelor.reflog.features.stats.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StatsDetailsViewModelFactory() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return StatsDetailsViewModel() as T
    }
}
