package permissions

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.obnelor.reflog.utils.openNotificationSettings

/**
 * Runs a reminder action only when its notifications can be shown; otherwise it opens the
 * notification settings of channelId so the user can allow them first.
 */
object PermissionGate {
    fun runFor(context: Context, channelId: String, block: () -> Unit) {
        val manager = NotificationManagerCompat.from(context)
        val channel = manager.getNotificationChannel(channelId)
        val blocked = !manager.areNotificationsEnabled() ||
                (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE)
        if (blocked) {
            context.openNotificationSettings(channelId)
        } else {
            block()
        }
    }
}
