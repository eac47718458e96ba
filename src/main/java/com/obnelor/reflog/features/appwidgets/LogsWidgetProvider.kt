/*
 * Builds and refreshes the home-screen timeline widget. onUpdate and updateAllWidgets send each
 * widget id through updateWidget. updateWidget reads that widget's theme and mode from
 * SettingsPreferences, builds RemoteViews with buildRemoteViews and the bind helpers, and attaches
 * TimelineRemoteViewsService as the list adapter. It then pushes the views and asks for the list
 * data to reload. A system clock change skips the rebuild and only reloads the list rows of every
 * widget.
 */
package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.theme.resolveTheme
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.settings.themes.ThemeDataFactory
import com.obnelor.reflog.utils.d

class LogsWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Calling super first lets AppWidgetProvider keep dispatching its standard widget
        // broadcasts, such as update requests to onUpdate.
        super.onReceive(context, intent)

        // Only a clock change is handled here; it reloads list rows for all widgets and leaves the
        // header views as they are.
        if (context != null && intent?.action == Intent.ACTION_TIME_CHANGED) {
            AppWidgetManager.getInstance(context).notifyTimelineChanged(context)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateWidget(context, it, appWidgetManager)
        }
    }

    companion object {
        fun updateWidget(context: Context, widgetId: Int, appWidgetManager: AppWidgetManager) {
            val appContext = context.applicationContext
            val serviceIntent = Intent(appContext, TimelineRemoteViewsService::class.java)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

            // A data Uri built from the intent itself keeps the intents of different widgets apart
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            // Theme state is stored per widget id, so two widgets can show different themes.
            val themeState = SettingsPreferences.instance
                .getWidgetThemeState(widgetId)

            val feature = themeState.resolveTheme(context)
            val theme = ThemeDataFactory.createFromTheme(appContext, feature)

            val views = buildRemoteViews(context, widgetId, theme)
            views.setRemoteAdapter(R.id.timeline_list, serviceIntent)

            val tempViews = RemoteViews(context.packageName, R.layout.widget_timeline_background)
            applyThemeColors(context, tempViews, widgetId, theme)
            // The adapter is set on these views before they are pushed, and the data-changed call
            // comes after, so the factory reloads against the views just installed.
            appWidgetManager.updateAppWidget(widgetId, views)
            d { "call notifyAppWidgetViewDataChanged: $widgetId" }
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.timeline_list)
            // Posts a "scroll_today" event carrying the wrapped widget id on the first ResultBus
            // instance; any reaction is left to its subscribers.
            ResultBus.getFirstInstance().post("scroll_today", ResultBusEvents.wrap(widgetId))
        }

        private fun applyThemeColors(context: Context, remoteviews: RemoteViews, widgetId: Int, theme: ThemeResources) {
            val appContext = context.applicationContext
            val prefs = SettingsPreferences(appContext)
            // Scales the stored opacity to an alpha value with integer division, e.g. 50 gives 50
            // * 255 / 100 = 12750 / 100 = 127.
            val opacity = prefs.getWidgetOpacity(widgetId) * 255 / 100

            remoteviews.setInt(R.id.wallpaper_container, "setColorFilter", theme.textColor)
            remoteviews.setInt(R.id.wallpaper_container, "setImageAlpha", opacity)
        }

        /**
         * Tints the wallpaper container with the theme text color and applies the alpha, then
         * binds mode, list template, settings, list button and options in that order, each reading
         * per-widget preferences by widgetId.
         */
        fun buildRemoteViews(context: Context, widgetId: Int, theme: ThemeResources): RemoteViews {
            val appContext = context.applicationContext
            val prefs = SettingsPreferences(appContext)

            val opacity = prefs.getWidgetOpacity(widgetId) * 255 / 100

            val views = RemoteViews(appContext.packageName, R.layout.widget_timeline)
            views.setInt(R.id.wallpaper_container, "setColorFilter", theme.textColor)
            views.setInt(R.id.wallpaper_container, "setImageAlpha", opacity)

            val mode = prefs.getWidgetMode(widgetId)

            bindMode(views, appContext, widgetId, mode, theme.backgroundColor)
            setupTemplate(views, appContext)

            bindSettings(views, appContext, widgetId, mode, theme.backgroundColor)
            bindList(views, appContext, widgetId, mode, theme.backgroundColor)
            bindOptions(views, appContext, theme.backgroundColor, widgetId)

            d { "Update widget: $widgetId - theme: $theme  - mode: $mode" }
            return views
        }

        fun updateAllWidgets() {
            try {
                val appContext = ReflogApp.getInstance()

                val appWidgetManager = AppWidgetManager.getInstance(appContext)
                val thisWidget = ComponentName(appContext.packageName, LogsWidgetProvider::class.java.name)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

                if (appWidgetIds.isNotEmpty()) {
                    d { "widgets to update - ${appWidgetIds.toList()}" }

                    appWidgetIds.forEach {
                        try {
                            updateWidget(appContext, it, appWidgetManager)
                        } catch (e: Exception) {
                            d { "Error updating widget ${it}: ${e.message}" }
                            ReflogApp.getInstance().getInitializers().logException(e)
                        }
                    }
                }

            } catch (e: Exception) {
                // This outer catch covers failures before the loop, such as getting the app
                // instance or the widget ids; the error is logged and never rethrown.
                d { "Error in notifyChangesToAllWidgets: ${e.message}" }
                ReflogApp.getInstance().getInitializers().logException(e)
            }
        }
    }
}
