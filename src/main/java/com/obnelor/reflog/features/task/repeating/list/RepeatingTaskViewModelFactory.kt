/*
 * Always builds a RepeatingTaskListViewModel, whatever modelClass is asked for. It passes in the
 * compact flag, the stats repository and the app's task repository.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.statspage.data.StatsRepository

class RepeatingTaskViewModelFactory(private val compact: Boolean, private val stats: StatsRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RepeatingTaskListViewModel(compact, stats, ReflogApp.getInstance().taskRepository()) as T
}
