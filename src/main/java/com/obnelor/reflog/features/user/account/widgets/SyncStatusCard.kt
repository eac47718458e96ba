/*
 * Shows when data was last fetched and how many changes are still pending, with a button that
 * starts a sync. A click starts an endless spin on the button, and the next non-null
 * bindSyncStatus call stops it. The card stays hidden when there is no data or nothing to report.
 */
package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.user.account.SyncData
import com.obnelor.reflog.utils.DateFormatter
import app.ui.spinForever
import app.ui.findTypedView as findView
import app.ui.setVisible
import java.time.LocalDate

class SyncStatusCard(private val context: Context, private val container: View, private val startSync: () -> Unit) {

    private val syncButton = container.findView<View>(ViewIds.syncButton)

    private val lastSyncText = container.findView<TextView>(ViewIds.lastSyncText)

    init {
        syncButton.setOnClickListener {
            // The spin runs until clearAnimation below. A null bind returns before reaching
            // clearAnimation, so the spin is left running.
            syncButton.spinForever(500)
            startSync.invoke()
        }
    }

    fun bindSyncStatus(syncData: SyncData?) {
        if (syncData == null) {
            container.setVisible(false)
            return
        }

        syncButton.clearAnimation()

        val lastFetchedStamp = syncData.lastFetched
        val unsyncedCount = syncData.unsyncedCount

        val sb = StringBuilder()
        if (lastFetchedStamp != null) {
            val df = DateFormatter.getInstance()

            val today = LocalDate.now()
            val time = lastFetchedStamp.toLocalTime()
            // Same-day stamps show only the time, while older ones are prefixed with month and
            // day. "Today" comes from LocalDate.now() in the device's default zone.
            if (lastFetchedStamp.toLocalDate() == today) {
                sb.append(context.getString(ResourceIds.lastSyncedAt, df.formatTime(time)))
            } else {
                sb.append(context.getString(ResourceIds.lastSyncedAt, "${df.formatMonthDay(lastFetchedStamp)} ${df.formatTime(time)}"))
            }

            sb.append("\n")
        }

        // A count of zero or less adds no line.
        if (unsyncedCount > 0) {
            sb.append(context.getString(ResourceIds.unsyncedChangesCount, unsyncedCount))
            sb.append("\n")
        }

        // Trimming removes the trailing newline. The card is hidden when neither part was added,
        // for example when lastFetched is null and unsyncedCount is 0.
        lastSyncText.text = sb.trim()
        container.setVisible(!sb.isBlank())
    }
}
