/*
 * Builds UserPageViewModel instances that share the one StatsRepository given to the factory.
 */
package com.obnelor.reflog.features.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.features.statspage.data.StatsRepository

class UserPageViewModelFactory(private val stats: StatsRepository): ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns a UserPageViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return UserPageViewModel(stats) as T
    }
}
