/*
 * Runs the given action at once when a notification channel is not blocked. Otherwise it shows a
 * bottom sheet instead and never runs the action; the sheet's settings button closes it and opens
 * that channel's notification settings.
 */
package notification.ui

import android.content.Context
import android.view.View
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.data.notification.NotificationChannelState
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.widgets.BottomSheetFactory

object ChannelBlockedDialog {
    fun showBlockedDialog(context: Context, channelId: String, block: () -> Unit) {
        if (!NotificationChannelState.isChannelBlocked(context, channelId)) {
            block()
            return
        }

        val sheet = BottomSheetFactory.create(context, LayoutIds.channel_blocked_sheet)
        sheet.findViewById<View>(ResourceIds.open_notification_settings)?.setOnClickListener {
            // Dismissing first means the sheet is no longer showing when the user comes back from
            // settings.
            sheet.dismiss()
            openNotificationSettings(context, channelId)
        }
        sheet.show()
    }
}
