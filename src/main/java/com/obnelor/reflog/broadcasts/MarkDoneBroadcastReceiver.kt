/*
 * Handles a mark-done notification action by cancelling the notification identified in the
 * intent's extras, then passing the same extras to ItemStatusActions; a missing context, intent or
 * extras ends it silently.
 */
package com.obnelor.reflog.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.utils.d

class MarkDoneBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        d { tag() }

        val ctx = context ?: return
        val i = intent ?: return
        val bundle = i.extras ?: return

        NotificationHelper.cancelFromExtras(ctx, bundle)
        ItemStatusActions.handleIntent(bundle)
    }

    private fun tag(): String {
        return "onReceive"
    }
}
