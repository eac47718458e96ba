/*
 * Supplies SearchViewModel instances to the lifecycle ViewModelProvider.
 */
package com.obnelor.reflog.features.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchViewModelFactory: ViewModelProvider.Factory {
    /**
     * Returns a new SearchViewModel whatever modelClass is asked for, through an unchecked cast to
     * T.
     */
    override fun <T: ViewModel> create(modelClass: Class<T>): T
            = SearchViewModel() as T
}
