/*
 * Lets the ViewModel provider create a TimelineViewModel that is built on the SettingsPreferences
 * instance.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.core.preferences.SettingsPreferences

class TimelineViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read, and the new model is cast to the requested type.
        return TimelineViewModel(SettingsPreferences.getInstance()) as T
    }
}
