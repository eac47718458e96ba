/*
 * Supplies SettingsTabsViewModel, built on the SettingsPreferences singleton, to a
 * ViewModelProvider; modelClass is never inspected, and the result is cast to the requested T.
 */
package com.obnelor.reflog.features.settings.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.core.preferences.SettingsPreferences

/** Builds the customize-tabs screen's SettingsTabsViewModel on the app's settings. */
class TabsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SettingsTabsViewModel(SettingsPreferences.getInstance()) as T
}
