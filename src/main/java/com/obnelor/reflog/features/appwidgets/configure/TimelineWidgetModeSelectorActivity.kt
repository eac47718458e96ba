/*
 * Shows a single-choice dialog for choosing what a timeline widget displays, then saves the choice
 * and redraws the widget. The fixed TimelineSource modes are listed by id. On an IO coroutine, the
 * BOARD entry is then replaced by a header and one item for each unarchived list, sorted by name.
 * The dialog's callback uses the id offset to tell a list pick from a mode pick.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import colors.listColor
import app.theme.TimelineSource
import app.theme.WidgetEnumMapper

import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider
import com.obnelor.reflog.features.settings.themes.ThemeHelper
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import wa.OptionDialog

class TimelineWidgetModeSelectorActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.layoutIdLowerH3)
        loadModes(intent)

        // The navigation bar is matched to the resolved surface colour only on API 27 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = SurfaceColorResolver.resolveSurfaceColor(this)
        }
    }

    private fun loadModes(intent: Intent?) {
        // A missing widget_id extra reads as -1. When negativeAsNull yields null, the activity
        // closes without showing the dialog.
        val widgetId = intent?.getIntExtra("widget_id", -1)?.negativeAsNull() ?: kotlin.run {
            finishAfterTransition()
            return
        }

        val preferences = SettingsPreferences.getInstance()
        val mode = preferences.getWidgetMode(widgetId)

        // Starts as the stored mode's id. It is moved to a list item's id below when that list is
        // the saved one.
        var selected = mode.id
        val items = ArrayList<OptionDialog.Entry>()

        // board list entries get ids starting here so they don't collide with mode ids
        val offset = 100

        TimelineSource.values().asList()
                .sortedWith(Comparator { t1, t2 -> compareValues(t1.id, t2.id) })
                .forEach {
                    items.add(OptionDialog.OptionItem(it.id, getString(it.labelRes)))
                }

        GlobalScope.launch {
            withIO {
                val lists = BoardRepository.getInstance().getActiveListModels()
                    .filter { !it.isArchived }
                    .sortedWith(Comparator { l1, l2 -> compareValues(l1.name, l2.name) })

                // The BOARD item is removed in every case. When there are no active lists, the
                // board choice is dropped from the dialog altogether.
                val boardMarkerIndex = items.indexOfFirst { it.id == TimelineSource.BOARD.id }

                if (boardMarkerIndex != -1) {
                    items.removeAt(boardMarkerIndex)
                }

                val listId = preferences.getWidgetString(widgetId, "list_id", "")

                // For example, two lists Alpha and Beta become a BOARD header followed by items
                // 100 and 101, inserted where the BOARD item stood.
                if (!lists.isEmpty() && boardMarkerIndex >= 0) {
                    val list = ArrayList<OptionDialog.Entry>()
                    list += OptionDialog.Header(TimelineSource.BOARD.id, getString(TimelineSource.BOARD.labelRes))
                    lists.forEachIndexed { index, project ->
                        val id = index + offset
                        list += OptionDialog.OptionItem(id, project.name, DrawableIds.drawableIdLowerH2, listColor(project) ?: 0)
                        // A list item is preselected only while the widget is in BOARD mode and
                        // its id equals the stored list_id.
                        if (mode == TimelineSource.BOARD && listId == project.id) {
                            selected = id
                        }
                    }

                    items.addAll(boardMarkerIndex, list)
                }

                withMain {
                    OptionDialog.show(
                        activity = this@TimelineWidgetModeSelectorActivity,
                        title = "",
                        options = items,
                        selectedId = selected
                    ) { option ->
                        val p = SettingsPreferences.getInstance()
                        // Ids of 100 and above map back to a list index, so 101 gives lists[1]. An
                        // index with no list returns without saving or closing.
                        if (option.id >= offset) {
                            val choice = lists.getOrNull(option.id - offset) ?: return@show
                            p.setWidgetMode(widgetId, TimelineSource.BOARD)
                            p.setWidgetString(widgetId, "list_id", choice.id)
                        } else {
                            // Any lower id is converted with WidgetEnumMapper.fromId and stored as
                            // the widget mode.
                            p.setWidgetMode(widgetId, WidgetEnumMapper.fromId(option.id))
                        }

                        val context = this@TimelineWidgetModeSelectorActivity

                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        // The widget is redrawn before the activity closes.
                        LogsWidgetProvider.updateWidget(context, widgetId, appWidgetManager)
                        finishAfterTransition()
                    }.setOnCancelListener {
                        finishAfterTransition()
                    }
                }
            }

        }
    }

    companion object {

        /**
         * Builds the intent that loadModes reads, with the widget id stored under widget_id.
         */
        fun createIntent(context: Context, widgetId: Int): Intent {
            return Intent(context, TimelineWidgetModeSelectorActivity::class.java)
                    .putExtra("widget_id", widgetId)
        }

    }
}
