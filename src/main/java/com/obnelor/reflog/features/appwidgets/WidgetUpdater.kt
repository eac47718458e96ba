/*
 * Wires the header controls of the timeline widget and provides two refresh paths.
 * LogsWidgetProvider.buildRemoteViews calls the public bind functions in order. Each one hands off
 * to a private helper that tints a control and sets its click PendingIntent for the given widget
 * id and mode. notifyLocaleChanged rebuilds every widget's views, while notifyTimelineChanged only
 * asks the list adapters to reload their data. Both log exceptions and swallow them.
 */
package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.theme.TimelineSource
import notes.NoteType as ItemType
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.configure.TimelineWidgetModeSelectorActivity
import com.obnelor.reflog.features.appwidgets.configure.TimelineWidgetOptionsSelectorActivity
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import app.platform.PendingIntentFactory
import text.nullIfBlank

fun bindMode(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    applyModeViews(views, context, widgetId, currentMode, foregroundColor)
}

fun setupTemplate(views: RemoteViews, context: Context) {
    setTemplateIntent(views, context)
}

fun bindSettings(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    applySettingsButton(views, context, widgetId, currentMode, foregroundColor)
}

fun bindList(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    applyListButton(views, context, widgetId, currentMode, foregroundColor)
}

fun bindOptions(views: RemoteViews, context: Context, foregroundColor: Int, widgetId: Int) {
    applyOptionsButton(views, context, foregroundColor, widgetId)
}

/**
 * A full rebuild is needed because header texts come from context.getString at bind time, so a
 * data reload alone would keep the old language.
 */
fun AppWidgetManager.notifyLocaleChanged(appContext: Context) {
    try {
        val appWidgetIds = getAppWidgetIds(ComponentName(appContext.packageName, LogsWidgetProvider::class.java.name))
        if (appWidgetIds.isNotEmpty()) {
            appWidgetIds.forEach {
                LogsWidgetProvider.updateWidget(appContext, it, this)
            }
        }
    } catch (e: Exception) {
        d { "Error in notifyLocaleChanges: ${e.message}" }
        ReflogApp.getInstance().getInitializers().logException(e)
    }
}

fun AppWidgetManager.notifyTimelineChanged(appContext: Context) {
    try {
        val appWidgetIds = getAppWidgetIds(ComponentName(appContext.packageName, LogsWidgetProvider::class.java.name))
        if (appWidgetIds.isNotEmpty()) {
            // One call covers every widget id; only the list rows reload.
            notifyAppWidgetViewDataChanged(appWidgetIds, R.id.timeline_list)
        }
    } catch (e: Exception) {
        d { "Error in notifyTimelineChanges: ${e.message}" }
        ReflogApp.getInstance().getInitializers().logException(e)
    }
}

/**
 * The template must stay mutable so each row's fill-in intent can add its extras, which
 * AppWidgetBroadcastReceiver then forwards. Every widget shares the fixed code 1000.
 */
private fun setTemplateIntent(views: RemoteViews, context: Context) {
    val timelineIntent = PendingIntents.newBroadcastIntent(context, 1000, Intent(context, AppWidgetBroadcastReceiver::class.java), immutable = false)
    views.setPendingIntentTemplate(R.id.timeline_list, timelineIntent)
}

private fun applyModeViews(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    views.setTextColor(R.id.widget_title, foregroundColor)
    views.setTextViewText(R.id.widget_title, context.getString(currentMode.labelRes))

    val intent = TimelineWidgetModeSelectorActivity.createIntent(context, widgetId)
    // The request code is hashed from the widget id, e.g. widget 7 uses "1005_7".hashCode().
    // PendingIntents whose request code and intent filter match are reused even when extras
    // differ, so a per-widget code keeps each widget's selector tied to its own id.
    val pendingSelectionIntent = PendingIntents.newActivityIntent(context, "1005_$widgetId".hashCode(), intent)

    // The title and the dropdown icon share one PendingIntent, so tapping either opens the mode
    // selector.
    views.setOnClickPendingIntent(R.id.widget_title, pendingSelectionIntent)

    views.setInt(R.id.mode_dropdown_icon, "setColorFilter", foregroundColor)
    views.setOnClickPendingIntent(R.id.mode_dropdown_icon, pendingSelectionIntent)
}

private fun applySettingsButton(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    val pendingAppIntent = PendingIntentFactory.mainPendingIntent(context, 999)

    // The tint goes on btnsettings, while the click is attached to widget_settings.
    views.setInt(R.id.btnsettings, "setColorFilter", foregroundColor)
    views.setOnClickPendingIntent(R.id.widget_settings, pendingAppIntent)
}

private fun applyListButton(views: RemoteViews, context: Context, widgetId: Int, currentMode: TimelineSource, foregroundColor: Int) {
    val isPinned = currentMode == TimelineSource.TIMELINE
    val listId: String? = if (currentMode == TimelineSource.BOARD) {
        // Only BOARD mode reads the widget's stored list id, trimming it before the blank check;
        // every other mode passes no list id.
        SettingsPreferences.instance.getWidgetString(widgetId, "list_id", "").trim().nullIfBlank()
    } else {
        null
    }

    val type = when (currentMode) {
        TimelineSource.UNPLANNED_NOTES -> ItemType.LOG
        TimelineSource.UNPLANNED_TASKS -> ItemType.TASK
        else -> null
    }

    // Picks the target by mode, e.g. UNPLANNED_TASKS maps to TASK and gets
    // unplannedFilterPendingIntent with the fixed code 1002. Only the board branch uses a
    // per-widget code, because it carries that widget's list id.
    val intent = when {
        currentMode == TimelineSource.BOARD -> PendingIntentFactory.boardPendingIntent(context, "1002_$widgetId".hashCode(), listId)
        type == ItemType.LOG -> PendingIntentFactory.unplannedPendingIntent(context, 1002)
        type == ItemType.TASK -> PendingIntentFactory.unplannedFilterPendingIntent(context, 1002)
        else -> PendingIntentFactory.mainPendingIntent(context, 1002)
    }

    views.setOnClickPendingIntent(R.id.timeline_itemsearchicon, intent)
    views.setInt(R.id.timeline_itemsearchicon, "setColorFilter", foregroundColor)
}

private fun applyOptionsButton(views: RemoteViews, context: Context, foregroundColor: Int, widgetId: Int) {
    views.setInt(R.id.widgetoptionbutton, "setColorFilter", foregroundColor)

    val pendingIntent = TimelineWidgetOptionsSelectorActivity.createIntent(context, widgetId)

    // Uses the same per-widget request code scheme as the mode selector, with the prefix 1006, so
    // each widget's options screen receives its own id.
    val pendingImplicitIntent = PendingIntents.newActivityIntent(context, "1006_$widgetId".hashCode(), pendingIntent)
    views.setOnClickPendingIntent(R.id.widgetoptionbutton, pendingImplicitIntent)
}
