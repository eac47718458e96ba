package com.obnelor.reflog.features.timeline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The view model the timeline screen keeps in its ViewModelStore for the pages it hosts; it holds
 * no state of its own.
 */
class TimelineSharedViewModel : ViewModel()

class TimelineSharedViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TimelineSharedViewModel() as T
}
