/*
 * Supplies the list adapter for a timeline widget. It reads the widget id from the intent that
 * updateWidget attached, falling back to INVALID_APPWIDGET_ID, and builds a TimelineWidgetFactory
 * with a locale-wrapped context.
 */
package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViewsService
import locale.LocaleWrapper

class TimelineRemoteViewsService: RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        return TimelineWidgetFactory(LocaleWrapper.wrapWithPreferences(applicationContext), widgetId)
    }
}
