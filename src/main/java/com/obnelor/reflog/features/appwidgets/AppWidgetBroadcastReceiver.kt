/*
 * Receives the broadcasts that taps on timeline list rows send through the template set in
 * setTemplateIntent. It passes the intent's extras to BroadcastIntents.handleIntent, and ignores a
 * null context, intent or extras.
 */
package com.obnelor.reflog.features.appwidgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnelor.reflog.utils.d
import intents.BroadcastIntents

class AppWidgetBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        d { "onReceive $intent - extras: ${intent?.extras}" }

        if (context != null && intent != null) {
            intent.extras?.let {
                BroadcastIntents.handleIntent(context, it)
            }
        }
    }
}
