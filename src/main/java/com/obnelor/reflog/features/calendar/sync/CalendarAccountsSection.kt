package com.obnelor.reflog.features.calendar.sync

import android.view.View
import app.ui.setVisible

/**
 * The views of the calendar sync screen's accounts section, shown and hidden together.
 */
class CalendarFreemiumViews(private val views: List<View>) {
    fun setVisible(visible: Boolean) {
        views.forEach { it.setVisible(visible) }
    }
}
