/*
 * Exercises the timeline home-screen widget under Robolectric: the shadow AppWidgetManager creates
 * a LogsWidgetProvider widget with the widget_timeline layout and returns its id, and each test
 * reads what that id shows. rowTexts reads the widget's list rows the way a launcher would,
 * through TimelineRemoteViewsService's factory, so the configure test can compare the rows before
 * and after the TimelineWidgetConfigureActivity flow. Data must be stored before rows are read,
 * because the factory loads it in onDataSetChanged. The last test drives WidgetSpinners on an
 * inflated form alone, with no activity.
 */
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
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.offMain
import com.obnelor.reflog.features.appwidgets.configure.TimelineWidgetConfigureActivity
import com.obnelor.reflog.testing.clickInWindows
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.storeTask
import com.obnelor.reflog.testing.views
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import app.theme2.AppTheme
import app.theme2.ThemeMode
import com.google.android.material.card.MaterialCardView
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.settings.themes.ThemeSelectorFragment
import com.obnelor.reflog.features.settings.themes.ThemesFragment
import com.obnelor.reflog.testing.clickText
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.waitUntil
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Spinner
import com.obnelor.reflog.features.appwidgets.configure.WidgetSpinners

/** J21: a widget placed on the home screen gets its header, and the header opens the mode picker. */
@RunWith(RobolectricTestRunner::class)
class TimelineWidgetTest {

    @Test
    fun placedWidgetShowsModeAndHeaderOpensPicker() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget makes a new widget id for the provider, runs the provider's update for it,
        // and keeps the resulting view for getViewFor.
        val widgetId = manager.createWidget(LogsWidgetProvider::class.java, R.layout.widget_timeline)

        val title = manager.getViewFor(widgetId).findViewById<TextView>(R.id.widget_title)
        // A non-blank header shows the provider has filled in the mode text.
        assertTrue(title.text.isNotBlank())

        title.performClick()
        // If the click started nothing, started is null and the next line fails.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TimelineWidgetModeSelectorActivity::class.java.name, started.component?.className)
        // The -1 default tells a missing extra apart from a real widget id.
        assertEquals(widgetId, started.getIntExtra("widget_id", -1))
    }

    /** The texts of the rows that the widget's list shows, as the launcher asks for them. */
    private fun rowTexts(widgetId: Int): List<String> {
        val app = RuntimeEnvironment.getApplication()
        // The intent carries only the widget id, as the launcher's request would, so the factory
        // reads that widget's settings.
        val factory = Robolectric.setupService(TimelineRemoteViewsService::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        // The RemoteViewsFactory lifecycle runs onCreate before any onDataSetChanged, and the same
        // order is kept here.
        factory.onCreate()
        // A launcher calls onDataSetChanged off the main thread, so the load runs the same way
        // here.
        offMain { factory.onDataSetChanged() }
        // Rows the factory returns as null are dropped. Each row is inflated with no parent, and
        // the texts of all its TextViews join one flat list, so headings and task titles appear in
        // screen order.
        return (0 until factory.count).mapNotNull { factory.getViewAt(it)?.apply(app, null) }
            .flatMap { row -> views(row).filterIsInstance<TextView>().map { it.text.toString() } }
    }

    @Test
    fun configureActivityStoresTheChosenBoardList() {
        offMain { ReflogApp.database.boardDao().insertList(BoardList("l1", null, "b", "Groceries", null, 0, 1f, 1, 1, 0)) }
        // This task belongs to the "l1" list just stored. The next task belongs to no list.
        storeTask("Buy milk", listId = "l1")
        storeTask("Morning run")
        val app = RuntimeEnvironment.getApplication()
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LogsWidgetProvider::class.java, R.layout.widget_timeline)
        // today's tasks show once, under the date and no second heading
        val timeline = rowTexts(widgetId)
        // The row list is the failure message, so a failed check prints every row that was read.
        assertTrue(timeline.toString(), timeline.count { it == "Morning run" } == 1 && "Today" !in timeline)

        // The launcher starts the configure activity with the widget's id.
        val activity = Robolectric.buildActivity(TimelineWidgetConfigureActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        idle(500)
        // The first activity of its process (no MainActivity before it): the theme row opens, shows the night's times, and keeps a picked theme.
        activity.findViewById<View>(R.id.themesView).performClick()
        assertTrue(waitUntil { activity.shown<ThemesFragment>() != null })
        // first throws if no card carries the TIME_DAY_NIGHT tag, so a missing mode fails here
        // rather than later.
        views(activity.window.decorView).filterIsInstance<MaterialCardView>().first { it.tag == ThemeMode.TIME_DAY_NIGHT }.performClick()
        assertTrue(waitUntil { activity.findViewById<View>(R.id.cl_start_time).isShown })
        // Both times are compared as one pair, so a failure shows both texts together.
        assertEquals("8:00 PM" to "7:00 AM", activity.findViewById<TextView>(R.id.start_time).text.toString() to activity.findViewById<TextView>(R.id.end_time).text.toString())
        activity.findViewById<View>(R.id.night_theme_layout).performClick()
        // Because of &&, "Dark" is only clicked once the selector fragment is showing.
        assertTrue(waitUntil { activity.shown<ThemeSelectorFragment>() != null } && clickText(activity, "Dark"))
        activity.findViewById<View>(R.id.applyButton).performClick()
        // A resumed ThemesFragment means the applied selector has closed back to it.
        assertTrue(waitUntil { activity.shown<ThemesFragment>()?.isResumed == true })
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        activity.findViewById<View>(R.id.modeView).performClick()
        idle()
        val modes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first throws if the mode dialog offers no "Board" entry.
        val board = (0 until modes.adapter.count).first { modes.adapter.getItem(it).toString() == "Board" }
        // The position is also passed as the row id.
        modes.performItemClick(modes, board, board.toLong())
        idle()
        activity.findViewById<View>(R.id.boardListView).performClick()
        idle(500)
        // clickInWindows searches every window, because the board list picker does not open in the
        // activity's own view tree.
        assertTrue(clickInWindows("Groceries"))
        activity.findViewById<View>(R.id.doneCta).performClick()
        idle(500)

        // Launchers keep a newly placed widget only if its configure activity ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val rows = rowTexts(widgetId)
        // In Board mode the widget lists only the chosen list's task, so the task with no list
        // drops out.
        assertTrue(rows.toString(), rows.contains("Buy milk") && !rows.contains("Morning run"))
        val theme = SettingsPreferences.getInstance().getWidgetThemeState(widgetId)
        // The theme is stored per widget id, with the mode and night theme picked on the themes
        // page.
        assertEquals(ThemeMode.TIME_DAY_NIGHT to AppTheme.DARK, theme.mode to theme.nightTheme)
    }

    /**
     * The day range spinners of a widget's timeline options: a pick on each spinner, one after the
     * other, reports both picks. (Robolectric's spinner reports every setSelection, so the screen
     * itself rebinds without end; the spinners are driven alone.)
     */
    @Test
    fun rangeSpinnersKeepTheFirstPickWhenTheSecondChanges() {
        // The themed context lets the form's views inflate as they would inside the app's light
        // theme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Reflog_Light)
        val form = LayoutInflater.from(context).inflate(R.layout.fragment_timeline_configuration, null) as ViewGroup
        val reported = mutableListOf<Pair<Int, Int>>()
        WidgetSpinners(form) { first, second -> reported.add(first to second) }.updateSelection(7, 14)
        form.findViewById<Spinner>(R.id.before_spinner).setSelection(1)
        form.findViewById<Spinner>(R.id.after_spinner).setSelection(5)
        // WidgetSpinners maps spinner positions to reported values: position 1 of the first
        // spinner reports 1 and position 5 of the second reports 28. The last report must still
        // hold the first pick after the second one.
        assertEquals(1 to 28, reported.last())
    }
}
