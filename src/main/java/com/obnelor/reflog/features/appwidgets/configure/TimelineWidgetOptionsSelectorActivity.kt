/*
 * Shows a small options menu for one home-screen widget, runs the chosen action and then closes
 * itself. onCreate reads the widget id from the "widget_id" extra that createIntent sets. It looks
 * up that widget's mode and builds the option list, and handleOptionSelected switches on
 * the option id. Configure hands off to TimelineWidgetConfigureActivity, while refresh and sync
 * both end in updateWidgetAndFinish. Every path, including cancelling the dialog, ends in
 * finishAfterTransition.
 */
package com.obnelor.reflog.features.appwidgets.configure

import app.theme.TimelineSource
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import intents.BroadcastIntents
import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncManager
import com.obnelor.reflog.features.settings.themes.ThemeHelper
import com.obnelor.reflog.utils.ColorResolver
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.withMain
import dialogs.OptionsDialog
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineWidgetOptionsSelectorActivity: BaseActivity() {

    /**
     * Set in onCreate before showOptionsMenu, so it is ready whenever the sync option can be
     * picked; it is read inside a background coroutine.
     */
    private lateinit var featureAvailability: CalendarSyncChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the window and the dialog are created with
        // it.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)

        featureAvailability = CalendarSyncChecker(this)

        setContentView(R.layout.activity_none)

        showOptionsMenu(intent)

        // Only on SDK 27 and above is the navigation bar tinted to the resolved surface colour;
        // older versions keep the theme's colour.
        if (Build.VERSION.SDK_INT >= 27) {
            window.navigationBarColor = ColorResolver.resolveSurfaceColor(this)
        }
    }

    private fun showOptionsMenu(intent: Intent?) {
        // A missing extra yields -1, and the chain gives null for a null intent or a filtered id,
        // so the lambda is skipped and the activity finishes below.
        intent?.getIntExtra("widget_id", -1)?.negativeAsNull()?.let { appWidgetId ->
            val client = SettingsPreferences.instance.getWidgetMode(appWidgetId)

            // Ids 1, 2 and 3 are the values handleOptionSelected switches on, so new options need
            // matching branches there.
            val options = mutableListOf(OptionsDialog.Option(1, getString(R.string.widget_option_configure), R.drawable.ic_widget_configure))

            // Refresh is only offered for timeline widgets
            if (client == TimelineSource.TIMELINE) {
                options.add(OptionsDialog.Option(2, getString(R.string.widget_option_refresh), R.drawable.ic_widget_refresh))
            }

            options.add(OptionsDialog.Option(3, getString(R.string.widget_option_sync), R.drawable.ic_widget_sync))

            // The selection callback captures appWidgetId, and the return below keeps the activity
            // open while the dialog is showing.
            OptionsDialog.show(this, "", options, null) { handleOptionSelected(appWidgetId, it) }
                    .setOnCancelListener { onOptionsCancelled(it) }
            return
        }
        finishAfterTransition()
    }

    private fun handleOptionSelected(appWidgetId: Int, selected: OptionsDialog.Option) {
        when(selected.id) {
            1 -> {
                // The configure screen receives the id under the standard EXTRA_APPWIDGET_ID key,
                // not the "widget_id" key this activity reads.
                val intent = TimelineWidgetConfigureActivity::class.java.let { activity ->
                    Intent(this, activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                startActivity(intent)
                // Finishing right after the start means Back from the configure screen does not
                // return to this menu.
                finishAfterTransition()
            }
            2 -> {
                // After broadcasting the refresh, the widget is also redrawn directly through
                // updateWidgetAndFinish.
                sendBroadcast(BroadcastIntents.reloadWidgetIntent(this, appWidgetId))
                updateWidgetAndFinish(appWidgetId)
            }
            3 -> {
                syncAndRefresh(appWidgetId)
            }
        }
    }

    // Syncs calendars when the feature is available, then refreshes the widget on the main thread
    @OptIn(DelicateCoroutinesApi::class)
    private fun syncAndRefresh(appWidgetId: Int) {
        // The activity stays open until the sync completes, because finishing happens only in the
        // withMain block.
        GlobalScope.launch {
            // When the feature is unavailable, the sync is skipped but the widget is still
            // redrawn.
            if (featureAvailability.isSyncAllowed()) {
                CalendarSyncManager().sync()
            }

            withMain {
                updateWidgetAndFinish(appWidgetId)
            }
        }
    }

    /**
     * Cancelling the dialog with Back or an outside tap closes the activity just as choosing an
     * option does.
     */
    private fun onOptionsCancelled(dialog: DialogInterface) {
        finishAfterTransition()
    }

    private fun updateWidgetAndFinish(appWidgetId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        LogsWidgetProvider.updateWidget(this, appWidgetId, appWidgetManager)
        finishAfterTransition()
    }

    companion object {

        /**
         * The id is stored under "widget_id", the same key showOptionsMenu reads.
         */
        fun createIntent(context: Context, widgetId: Int): Intent {
            return Intent(context, TimelineWidgetOptionsSelectorActivity::class.java)
                    .putExtra("widget_id", widgetId)

        }
    }
}
