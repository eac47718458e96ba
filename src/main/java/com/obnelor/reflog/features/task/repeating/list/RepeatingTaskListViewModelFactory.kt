/*
 * Builds the repeating-task list view model for ViewModelProvider, passing on the stats flag and
 * repository given to this factory plus an event logger taken from the app instance.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.statspage.data.StatsRepository

class RepeatingTaskListViewModelFactory(
  private val statsEnabled: Boolean,
  private val stats: StatsRepository
) : ViewModelProvider.Factory {
  /**
   * modelClass is never checked, so the result is cast to whatever T the caller asks for.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // The logger is looked up from the app instance on each create call, not stored in the
    // factory.
    return RepeatingTaskListViewModel(
      enabledFlag = statsEnabled,
      stats = stats,
      eventLogger = ReflogApp.getInstance().getInitializers()
    ) as T
  }
}
