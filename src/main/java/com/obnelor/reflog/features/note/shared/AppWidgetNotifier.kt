package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider

/** Tells the home-screen widgets that notes changed, so they redraw with the saved state. */
object AppWidgetNotifier {
    fun refresh() {
        LogsWidgetProvider.updateAllWidgets()
    }

    fun notifyChanged() {
        LogsWidgetProvider.updateAllWidgets()
    }
}
