/*
 * Shows a sync button and a status text for an account. Tapping the button starts an animation on
 * it and calls startSync. A later call to bindSyncStatus clears that animation and rebuilds the
 * text from a SyncData. The text has up to two lines, one for the last sync time and one for the
 * pending count. The container is hidden when there is no data or nothing to show.
 */
package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.findTypedView
import app.ui.setVisible
import app.ui.spinForever
import com.obnelor.reflog.R
import com.obnelor.reflog.features.user.account.SyncData
import com.obnelor.reflog.utils.LocalizedDateFormats
import xk.f_2

class SyncStatusView(
        private val context: Context,
        private val container: View,
        private val startSync: () -> Unit
) {
    private val syncButton = findTypedView<View>(container, R.id.action_sync)
    private val statusText = findTypedView<TextView>(container, R.id.sync_status)

    init {
        // The animation runs until bindSyncStatus is called with non-null data, because only that
        // path clears it.
        syncButton.setOnClickListener { _ ->
            syncButton.spinForever(500)
            startSync.invoke()
        }
    }

    fun bindSyncStatus(syncData: SyncData?) {
        // Returns before clearAnimation, so a spin started by the button keeps running while the
        // data stays null.
        if (syncData == null) {
            container.setVisible(false)
            return
        }

        syncButton.clearAnimation()

        val (lastSyncTime, pendingCount) = syncData
        val sb = StringBuilder()
        if (lastSyncTime != null) {
            val format = LocalizedDateFormats.factory.create()
            val today = f_2.R()
            val time = lastSyncTime.v()

            // When lastSyncTime.t() equals f_2.R(), only the time is shown; otherwise the
            // month-day from the same formatter is placed in front of it.
            if (lastSyncTime.t() == today) {
                sb.append(context.getString(R.string.synced_date, format.formatTime(time)))
            } else {
                val date = format.formatMonthDay(lastSyncTime)
                val timeString = format.formatTime(time)

                sb.append(context.getString(R.string.synced_date, "$date $timeString"))
            }
            sb.append("\n")
        }

        // A count of zero or less adds no line.
        if (pendingCount > 0) {
            sb.append(context.getString(R.string.pending_for_sync, pendingCount))
            sb.append("\n")
        }

        statusText.text = sb.trimEnd()

        // trimEnd drops the trailing newline. With a null lastSyncTime and a pendingCount of 0 the
        // builder stays empty, so the container is hidden.
        container.setVisible(!sb.isBlank())
    }
}
