package com.obnelor.reflog.features.appwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.negativeAsNull

class LogsWidgetPinnedReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // A missing id falls back to -1; the event and toast fire only when negativeAsNull
            // gives a non-null id.
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1).negativeAsNull()

            if (appWidgetId != null) {
                Analytics.track(AnalyticsEvents.widgetPinSuccess)
                Toast.makeText(context, R.string.msg_widget_pinned, Toast.LENGTH_SHORT).show()

                d { "new widget pinned: $appWidgetId" }
            }
        }
    }

    companion object {
        /**
         * The fixed request code 1009 differs from every other code used by the widget code, so
         * this PendingIntent is never matched with theirs. It stays mutable: the launcher adds the
         * new widget's id to it.
         */
        fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, LogsWidgetPinnedReceiver::class.java)
            return PendingIntents.newBroadcastIntent(context, 1009, intent, immutable = false)
        }
    }
}
