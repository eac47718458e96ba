/*
 * Lets ViewModelProvider create a RepeatingTaskDetailsViewModel with no arguments. It ignores
 * modelClass, so every request gets that type.
 */
package com.obnelor.reflog.features.task.repeating.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RepeatingTaskViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RepeatingTaskDetailsViewModel() as T
    }
}
