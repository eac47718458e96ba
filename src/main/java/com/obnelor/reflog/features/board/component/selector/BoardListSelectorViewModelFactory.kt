/*
 * Builds a new BoardListSelectorViewModel for every request and casts it to whatever class the
 * provider asked for.
 */
package com.obnelor.reflog.features.board.component.selector

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BoardListSelectorViewModelFactory():
        ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BoardListSelectorViewModel() as T
    }
}
