/*
 * Creates a BookmarkListViewModel backed by BookmarkRepositoryImpl.create() and casts it to the
 * requested type. The fragment requests exactly that class.
 */
package com.obnelor.reflog.features.bookmarks.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl

class BookmarkListViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookmarkListViewModel(BookmarkRepositoryImpl.create()) as T
    }

}
