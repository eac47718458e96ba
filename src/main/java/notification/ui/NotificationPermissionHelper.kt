/*
 * Decides whether a notification channel can currently post from a fragment, and if it cannot,
 * leads the user to the step that would turn it back on. Both public entry points read the status
 * from NotificationStatusChecker. ensureChannelEnabled puts the recovery behind a snackbar
 * action, while checkChannelStatus runs it at once and hands the status back. The shared
 * handleBlockedStatus picks one path per status: a runtime permission request, the app-wide
 * notification settings, or the settings page of that one channel.
 */
package notification.ui

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import app.permissions.PermissionHelper
import app.ui.toUiText
import com.obnelor.reflog.R
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.data.notification.NotificationStatusChecker.BlockStatus as NotificationStatus
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.utils.showSnackbar

object NotificationPermissionHelper {
    /**
     * Returns true only for ENABLED and false for every other status, even when the fragment has
     * no view and so no snackbar is shown.
     */
    fun ensureChannelEnabled(fragment: Fragment, channelId: String): Boolean {
        val status = NotificationStatusChecker.getStatus(fragment.requireContext(), channelId)
        if (status == NotificationStatus.ENABLED) {
            return true
        }

        fragment.view?.let {
            it.showSnackbar(
                R.string.notification_disabled_message,
                0,
                SnackbarAction(toUiText(R.string.enable_notifications)) {
                    // Reuses the status captured when the snackbar was built rather than reading
                    // it again on tap.
                    onSnackbarAction(fragment, status, channelId)
                })
        }

        return false
    }

    fun checkChannelStatus(fragment: Fragment, channelId: String): NotificationStatus {
        val status = NotificationStatusChecker.getStatus(fragment.requireContext(), channelId)
        if (status != NotificationStatus.ENABLED) {
            handleBlockedStatus(fragment, status, channelId)
        }

        return status
    }

    private fun onSnackbarAction(fragment: Fragment, status: NotificationStatus, channelId: String) {
        handleBlockedStatus(fragment, status, channelId)
    }

    private fun handleBlockedStatus(fragment: Fragment, status: NotificationStatus, channelId: String) {
        // The permission request is only made on SDK 33 and above; on older releases
        // PERMISSION_NOT_GRANTED matches no branch and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && status == NotificationStatus.PERMISSION_NOT_GRANTED) {
            d { "start flow" }
            PermissionHelper(fragment).requestPermission(Manifest.permission.POST_NOTIFICATIONS, 20)
        } else if (status == NotificationStatus.ALL_BLOCKED) {
            val ctx = fragment.requireContext()
            ctx.openNotificationSettings()
        } else if (status == NotificationStatus.CHANNEL_BLOCKED) {
            val ctx = fragment.requireContext()
            ctx.openNotificationSettings(channelId)
        }
    }
}
