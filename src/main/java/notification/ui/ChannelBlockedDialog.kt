/*
 * Runs the given action at once when a notification channel is not blocked. Otherwise it shows a
 * bottom sheet instead and never runs the action; the sheet's settings button closes it and opens
 * that channel's notification settings.
 */
package notification.ui

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.data.notification.NotificationChannels
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.widgets.BottomSheetDialogs

object ChannelBlockedDialog {
    fun showBlockedDialog(context: Context, channelId: String, block: () -> Unit) {
        if (!NotificationChannels.isChannelBlocked(context, channelId)) {
            block()
            return
        }

        val sheet = BottomSheetDialogs.createSheetDefault(context, R.layout.channel_blocked_sheet)
        sheet.findViewById<View>(R.id.open_notification_settings)?.setOnClickListener {
            // Dismissing first means the sheet is no longer showing when the user comes back from
            // settings.
            sheet.dismiss()
            context.openNotificationSettings(channelId)
        }
        sheet.show()
    }
}
