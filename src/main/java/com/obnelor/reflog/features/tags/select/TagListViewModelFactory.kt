/*
 * ViewModelProvider factory that builds a TagListViewModel from the shared tag repository, the
 * network tag syncer and the app's initializers, then casts it unchecked to the requested class.
 */
package com.obnelor.reflog.features.tags.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.repository.NetworkSyncTags
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl

class TagListViewModelFactory(): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = TagRepositoryImpl.getInstance()
        return TagListViewModel(repository, NetworkSyncTags.instance, ReflogApp.getInstance().getInitializers()) as T
    }
}
