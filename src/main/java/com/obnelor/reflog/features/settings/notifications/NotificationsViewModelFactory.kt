/*
 * Builds the notifications view model over a NotificationOptionsStore tied to the app instance,
 * ignoring the requested class and casting the result to T.
 */
package com.obnelor.reflog.features.settings.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.NotificationOptionsStore

class NotificationsViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return NotificationsViewModel(
                NotificationOptionsStore(ReflogApp.getInstance())
        ) as T
    }
}
