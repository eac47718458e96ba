/*
 * Builds a ConfigurationViewModel backed by SettingsPreferences on the app instance, whatever
 * modelClass asks for, through an unchecked cast.
 */
package com.obnelor.reflog.features.timeline.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences

class ConfigurationViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConfigurationViewModel(SettingsPreferences(ReflogApp.getInstance())) as T
    }
}
