/*
 * Supplies the rows of one home-screen collection widget and keeps its list in step with settings
 * and bus events. onCreate starts a worker HandlerThread, reads the widget's settings, creates the
 * TimelineBuilder and subscribes to two ResultBus topics whose handlers post reloads onto that
 * worker. reloadData calls buildViews, which swaps in a new items list for the configured
 * WidgetMode; getCount, getItemId and getViewAt then read that list, and an optional delayed step
 * scrolls to today's rows. loadSettings must run before getViewAt, since theme, tagColorHelper and
 * fontScale are lateinit and are set only there.
 */
package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import app.tagcolors.TagColorStyler

import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.configure.WidgetConfigurationState
import com.obnelor.reflog.features.appwidgets.viewholders.AppWidgetViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.DateHeaderViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.EmptyViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.NoteViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.ProgressViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.ScheduledViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.SectionViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TagStateViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TagViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TimelineItemViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TodoViewHolder
import com.obnelor.reflog.features.settings.themes.ThemeColorsFactory
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.d
import theme.FontScale
import app.theme2.ThemeColors
import theme.ThemeResolver
import theme.WidgetMode

import app.timeline2.TimelineBuilder

import app.widget.WidgetBoardListProgress
import widget.WidgetListItem

import strings.nullIfEmpty

import dates.LocalDate

/**
 * Created per widget id; every preference read, bus filter and partial update below is keyed by
 * widgetId.
 */
class AppWidgetRemoteViewsFactory(
    private val appContext: Context,
    private val widgetId: Int): RemoteViewsService.RemoteViewsFactory {

    /**
     * Stays null until onCreate; while it is null, buildViews and getViewAt return null.
     */
    private var dataSource: TimelineBuilder? = null
    /**
     * Day the list was last scrolled to today; null makes the next scroll pass run even on the
     * same day.
     */
    private var scrolledDate: LocalDate? = null
    private lateinit var theme: ThemeColors
    private lateinit var tagColorHelper: TagColorStyler
    /**
     * Alpha in 0..255; starts fully opaque and is replaced by loadSettings.
     */
    private var opacity = 0xFF

    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null

    /**
     * Written when reloads run and read by getCount and getViewAt; it is replaced whole rather
     * than changed in place, so a reader holding the old reference still sees a consistent list.
     */
    @Volatile
    private var items: List<Any> = listOf()
    private var lastViews: RemoteViews? = null

    private lateinit var fontScale: FontScale

    private val today = LocalDate.now()
    private val preferences = SettingsPreferences(appContext)

    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate

    /**
     * Holds the closures returned by subscribe; onCreate and onDestroy run and remove each one in
     * insertion order.
     */
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    /**
     * Compared with the current mode in buildViews to spot a mode switch.
     */
    private var lastMode = preferences.getWidgetMode(widgetId)

    override fun onCreate() {
        // If onCreate runs again, the earlier worker is stopped first, leaving one worker per
        // factory.
        workerThread?.quitSafely()
        val thread = HandlerThread("TimelineRemoteViewsService-Worker-$widgetId")
        thread.start()
        workerHandler = Handler(thread.looper)
        workerThread = thread

        loadSettings()
        dataSource = TimelineBuilder(appContext)
        scrolledDate = null

        // Runs the closures from an earlier onCreate before new subscriptions are added.
        while (pendingCallbacks.isNotEmpty()) {
            pendingCallbacks.removeAt(0).invoke()
        }

        // Unsubscribes once the first widget id has been received.
        val scrollBus = ResultBus.getSecondInstance()
        // Any Int ends this subscription, but only one equal to this widget's id clears
        // scrolledDate and reloads with scrolling, so the scroll pass is not skipped for today.
        pendingCallbacks.add(scrollBus.subscribe("scroll_today") {
            if (it is Int) {
                if (widgetId == it) {
                    workerHandler?.post {
                        scrolledDate = null
                        reloadData(true)
                    }
                }

                scrollBus.unsubscribe("scroll_today")
            }
        })

        // Boolean payloads only; the theme check and reload run on the worker 500 ms later.
        pendingCallbacks.add(ResultBus.getSecondInstance().subscribe("config_change") {
            if (it is Boolean) {
                workerHandler?.postDelayed({
                    updateThemeIfChanged()
                    reloadData(true)
                }, 500)
            }
        })

        // First load runs on the worker and asks to scroll to today.
        workerHandler?.post {
            reloadData(true)
        }
    }

    /**
     * Fills items as a side effect and returns fresh widget-level views, or null when no
     * TimelineBuilder exists.
     */
    private fun buildViews(): RemoteViews? {
        loadSettings()

        val mode = preferences.getWidgetMode(widgetId)

        // The lambda ends in an assignment and so yields Unit, so the elvis return fires only when
        // dataSource is null.
        dataSource?.run {
            items = when (mode) {
                WidgetMode.TIMELINE -> timelineItems(widgetId, startDate, endDate)
                WidgetMode.UNPLANNED_TASKS -> unplannedTaskItems(widgetId)
                WidgetMode.UNPLANNED_NOTES -> unplannedNoteItems(widgetId)
                WidgetMode.BOARD -> boardItems(widgetId)
            }
        } ?: return null

        // A new mode forgets the last scroll, so the next scrolling reload moves to today again.
        if (mode != lastMode) {
            scrolledDate = null
            lastMode = mode
        }


        val views = RemoteViews(appContext.packageName, R.layout.layout_app_widget)

        // Only board mode changes these views here: it sets the board title and pushes it at once
        // with a partial update.
        if (mode == WidgetMode.BOARD) {
            val appWidgetManager = AppWidgetManager.getInstance(appContext)

            setBoardTitle(views, widgetId)

            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }


        return views
    }

    /**
     * Runs and clears the stored closures, then stops the worker; handlers check workerHandler
     * with ?. so later bus events post nothing.
     */
    override fun onDestroy() {
        scrolledDate = null

        while (pendingCallbacks.isNotEmpty()) {
            pendingCallbacks.removeAt(0).invoke()
        }
        lastViews = null
        workerThread?.quitSafely()
        workerThread = null
        workerHandler = null
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * An out-of-range position gives null from getOrNull and falls into the else branch, returning
     * -1 after crashOrLog.
     */
    override fun getItemId(position: Int): Long {
        val item = items.getOrNull(position)
        return when(item) {
            is TimelineItem -> item.id
            is WidgetListItem -> item.id
            else -> {
                crashOrLog { "Unsupported item type: $item" }
                -1
            }
        }
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.layout_app_widget_item_placeholder)
    }

    /**
     * Ten, the number of view-holder classes getViewAt can pick from.
     */
    override fun getViewTypeCount(): Int {
        return 10
    }

    override fun getViewAt(position: Int): RemoteViews? {
        // A local reference so the bounds check and the lookup below use the same list even if a
        // reload replaces items meanwhile.
        val currentItems = items
        if (currentItems.isEmpty() || dataSource == null || position < 0 || position >= currentItems.size) {
            return null
        }

        val item = currentItems[position]

        // Checks run top to bottom and the first matching type chooses the holder; an unmatched
        // type is reported and the row gets null.
        val viewHolder: AppWidgetViewHolder? = if (item is TimelineItem.TodayCardsTimelineItem) {
            EmptyViewHolder(appContext, theme, item)

        } else if (item is TimelineItem.DateItem) {
            SectionViewHolder(appContext, theme, item)

        } else if (item is TimelineItem.NoteEntry) {
            TimelineItemViewHolder(appContext, theme, tagColorHelper, item)

        } else if (item is TimelineItem.TaskEntry) {
            ScheduledViewHolder(appContext, theme, tagColorHelper, item)

        } else if (item is TimelineItem.DatedTimelineItem) {
            TagStateViewHolder(appContext, theme, tagColorHelper, item)

        } else if (item is TimelineItem.IconTimelineItem) {
            TagViewHolder(appContext, theme, tagColorHelper, item)

        } else if (item is TimelineItem.ChecklistItemEntry) {
            TodoViewHolder(appContext, theme, item)

        } else if (item is TimelineItem.DateTimelineItem) {
            NoteViewHolder(appContext, theme, item)

        } else if (item is TimelineItem.ErrorItem) {
            DateHeaderViewHolder(appContext, theme, item)

        } else if (item is WidgetBoardListProgress) {
            // The progress row is the only one given the opacity value.
            ProgressViewHolder(appContext, theme, item, opacity)

        } else {
            crashOrLog { "Unsupported item type: $item" }
            null
        }

        if (viewHolder == null) {
            return null
        }

        // Font scaling is applied to the views after the holder has built them.
        val views = viewHolder.build()
        viewHolder.applyScale(views, fontScale)
        return views
    }


    /**
     * Scrolls to the first row for today at most once per day: items [DateItem yesterday,
     * NoteEntry today, DateItem today] collect indices [1, 2] and scroll to 1. With no match
     * nothing scrolls, yet scrolledDate is still set, so no retry happens until the day changes or
     * scrolledDate is cleared.
     */
    private fun scrollToTodayPosition(views: RemoteViews) {
        val todayDate = LocalDate.now()
        if (scrolledDate == todayDate) {
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(appContext)

        val list = mutableListOf<Int>()

        items.forEachIndexed { index, item ->
            if (item is TimelineItem.DateItem) {
                if (item.dateValue == todayDate) {
                    list.add(index)
                }
            } else if (item is TimelineItem.NoteEntry) {
                if (item.date?.toLocalDate() == todayDate) {
                    list.add(index)
                }
            } else if (item is TimelineItem.TaskEntry) {
                if (item.dateTime?.toLocalDate() == todayDate) {
                    list.add(index)
                }
            } else if (item is TimelineItem.DatedTimelineItem) {
                if (item.dateValue == todayDate) {
                    list.add(index)
                }
            } else if (item is TimelineItem.TodayCardsTimelineItem) {
                list.add(index)
            }

        }

        list.sort()

        list.firstOrNull()?.let {
            views.setScrollPosition(R.id.list, it)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }

        scrolledDate = todayDate
    }

    /**
     * Exceptions are logged, not thrown; a null from buildViews ends the reload with no scroll.
     */
    private fun reloadData(scrollToToday: Boolean) {
        try {
            d { "reload Data - scroll: $scrollToToday" }
            val views = buildViews() ?: return

            lastViews = views

            if (scrollToToday) {
                // The scroll is posted 200 ms later as its own worker message and works on the
                // views and items this reload produced.
                workerHandler?.postDelayed({
                   scrollToTodayLogged(views)
                }, 200)
            }
        } catch (e: Exception) {
            ReflogApp.getInstance().getInitializers().logException(e)
        }
    }

    private fun scrollToTodayLogged(views: RemoteViews) {
        d { "scrollToToday called." }
        try {
            scrollToTodayPosition(views)
        } catch (e: Exception) {
            ReflogApp.getInstance().getInitializers().logException(e)
        }
    }



    /**
     * Reloads without scrolling, so scrolledDate is left as it is.
     */
    override fun onDataSetChanged() {
        d { "widget onDataSetChanged: $widgetId"}
        try {
            reloadData(scrollToToday = false)
        } catch (e: Exception) {
            ReflogApp.getInstance().getInitializers().logException(e)
        }
    }

    /**
     * An empty stored list_id becomes null and is skipped; if no list is found the title stays as
     * the layout has it.
     */
    private fun setBoardTitle(views: RemoteViews, id: Int) {
        val boardId = SettingsPreferences.getInstance().getWidgetString(id, "list_id", "").nullIfEmpty()
        if (boardId != null) {
            ReflogApp.database.boardDao().getList(boardId)?.let {
                views.setTextViewText(R.id.board_title, it.title)
            }
        }
    }

    /**
     * Rereads every per-widget setting on each call, so a reload picks up changes without
     * recreating the factory.
     */
    private fun loadSettings(): WidgetConfigurationState {

        val state = WidgetConfigurationState.from(widgetId, preferences)
        val themeResolved = ThemeResolver.resolve(state.themeValue, appContext)
        theme = ThemeColorsFactory.create(appContext, themeResolved)

        // Opacity percentage mapped to a 0..255 alpha value.
        opacity = preferences.getWidgetOpacity(widgetId) * 255 / 100
        fontScale = state.fontScaleValue
        tagColorHelper = TagColorStyler(appContext)

        // The window runs from range.first days before today to range.second days after; with (3,
        // 14) it covers 18 days including today.
        LocalDate.now().let {
            val range = preferences.getWidgetDateRange(widgetId)
            startDate = it.minusDays(range.first)
            endDate = it.plusDays(range.second)
        }

        return state
    }

    /**
     * Pushes new widget-level views only when the resolved theme differs by equals from the
     * current one, or when none is set yet; the new theme is stored in both cases.
     */
    private fun updateThemeIfChanged() {
        val state = WidgetConfigurationState.from(widgetId, preferences)
        val themeResolved = ThemeResolver.resolve(state.themeValue, appContext)
        val newTheme = ThemeColorsFactory.create(appContext, themeResolved)

        if (this::theme.isInitialized) {
            if (theme != newTheme) {
                val views = LogsWidgetProvider.createWidgetViews(appContext, widgetId, newTheme)
                val appWidgetManager = AppWidgetManager.getInstance(appContext)
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
            }
        } else {
            val views = LogsWidgetProvider.createWidgetViews(appContext, widgetId, newTheme)
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }

        theme = newTheme
    }
}
