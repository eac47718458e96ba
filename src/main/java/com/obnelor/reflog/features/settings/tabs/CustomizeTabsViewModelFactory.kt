/*
 * Creates the view model for the tab customization screen: always a CustomizeTabsViewModel built
 * on the SettingsPreferences singleton, whatever class is requested.
 */
package com.obnelor.reflog.features.settings.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.core.preferences.SettingsPreferences

class CustomizeTabsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CustomizeTabsViewModel(SettingsPreferences.getInstance()) as T
    }
}
