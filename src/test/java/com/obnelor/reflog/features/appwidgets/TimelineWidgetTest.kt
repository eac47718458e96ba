package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.obnelor.reflog.features.appwidgets.configure.TimelineWidgetModeSelectorActivity

/** A widget placed on the home screen gets its header, and the header opens the mode picker. */
@RunWith(RobolectricTestRunner::class)
class TimelineWidgetTest {

    @Test
    fun placedWidgetShowsModeAndHeaderOpensPicker() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = manager.createWidget(LogsWidgetProvider::class.java, R.layout.widget_timeline)

        val title = manager.getViewFor(widgetId).findViewById<TextView>(R.id.widget_title)
        assertTrue(title.text.isNotBlank())

        title.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TimelineWidgetModeSelectorActivity::class.java.name, started.component?.className)
        assertEquals(widgetId, started.getIntExtra("widget_id", -1))
    }
}
