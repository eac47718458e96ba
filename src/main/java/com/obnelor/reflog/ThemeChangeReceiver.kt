/*
 * Handles configuration-change broadcasts by logging an event through the app's loggers and then,
 * after a delay, asking app widgets to redraw for the locale. It depends on ReflogApp.onCreate
 * having run first.
 */
package com.obnelor.reflog

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.Event
import com.obnelor.reflog.features.appwidgets.notifyLocaleChanged
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ThemeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        d { "broadcast received theme action: ${intent?.action}" }

        // Stops on a null context or any action other than a configuration change.
        if (context == null) return
        if (intent?.action != Intent.ACTION_CONFIGURATION_CHANGED) return

        ReflogApp.getInstance().getInitializers().logEvent(Event("config-change"))

        GlobalScope.launch {
            // Switches to the main thread before scheduling the refresh.
            withMain {
                scheduleWidgetRefresh(context)
            }
        }
    }

    private fun scheduleWidgetRefresh(context: Context) {
        // Waits 500 ms, then notifies the widgets using the application context rather than the
        // broadcast context.
        withDelay(500) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.notifyLocaleChanged(context.applicationContext)
        }
    }
}
