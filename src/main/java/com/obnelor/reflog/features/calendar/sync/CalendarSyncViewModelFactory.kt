/*
 * Builds a new CalendarSyncViewModel for any requested class, using an unchecked cast to the
 * requested type.
 */
package com.obnelor.reflog.features.calendar.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CalendarSyncViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CalendarSyncViewModel() as T
}
