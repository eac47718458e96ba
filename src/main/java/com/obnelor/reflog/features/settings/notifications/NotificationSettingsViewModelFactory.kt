/*
 * Builds the notification settings view model backed by NotificationPreferences on the application
 * context. Whatever class is requested, that one view model is returned, cast to T.
 */
package com.obnelor.reflog.features.settings.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.NotificationPreferences

class NotificationsOptionsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NotificationsOptionsViewModel(NotificationPreferences(ReflogApp.getInstance())) as T
    }
}
