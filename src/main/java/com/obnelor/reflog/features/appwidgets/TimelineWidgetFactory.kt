/*
 * Supplies the rows of a home-screen collection widget by loading items for the widget's chosen
 * source, mapping each item to a view holder, and scrolling the list to today's entries. onCreate
 * starts a per-widget HandlerThread, subscribes to two ResultBus events and posts the first reload
 * with scrolling; the listeners and tasks then post further work to that thread. reloadData,
 * scrollToTodayInternal, updateTheme, getViewAt, getItemId and getCount synchronize on the
 * factory, so items is not replaced while rows are being read. lastScrollDate limits automatic
 * scrolling to once per day until something clears it, and onDestroy undoes the subscriptions and
 * stops the thread.
 */
package com.obnelor.reflog.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.theme.FontScale
import app.theme.resolveTheme
import app.theme.ThemeResources
import app.theme.TimelineSource
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.configure.WidgetConfigurationState as WidgetConfig
import com.obnelor.reflog.features.appwidgets.repository.AppWidgetTimelineRepository
import com.obnelor.reflog.features.appwidgets.viewholders.ActionViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.DateHeaderViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.FooterViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.NoteViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.ProgressViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.ReminderViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TagItemViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TaskTitleViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TaskViewHolder
import com.obnelor.reflog.features.appwidgets.viewholders.TitleViewHolder
import com.obnelor.reflog.features.settings.themes.ThemeDataFactory
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.BasicHeader as BasicHeaderEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.ChecklistItemEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.Date as DateEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.EventInstanceEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.Entry as NoteEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.ReminderEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.TaskEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.ErrorItem as TitleEntry
import com.obnelor.reflog.features.timeline.TimelineEntry.Today as TodayEntry
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.d
import app.tagcolors.TagColorStyler as TagColorHelper
import models.HasId
import models.ProgressData
import app.ui.TextResources.nullIfEmpty as emptyToNull
import java.time.LocalDate

/**
 * widgetId keys every per-widget preference read here, names the worker thread and filters scroll
 * events in ScrollTodayListener.
 */
class TimelineWidgetFactory(private val appContext: Context, private val widgetId: Int): RemoteViewsService.RemoteViewsFactory {

    private val preferences = SettingsPreferences(appContext)

    /**
     * Mode of the last load; buildRemoteViews compares it with the stored mode to decide whether
     * scrolling must run again.
     */
    private var widgetMode = preferences.getWidgetMode(widgetId)

    private var repository: AppWidgetTimelineRepository? = null

    /**
     * Holds TimelineEntry subclasses and ProgressData together, hence Any; replaced as a whole on
     * each load.
     */
    private var items: List<Any> = emptyList()
    /**
     * Set by loadConfig in onCreate before repository is assigned, so the repository check in
     * getViewAt keeps rows from reading it uninitialized.
     */
    private lateinit var theme: ThemeResources
    private var alpha = 255
    private lateinit var fontScale: FontScale
    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate

    private lateinit var tagColorHelper: TagColorHelper

    private val today = LocalDate.now()
    /**
     * Day the list was last scrolled; null lets the next scrolling reload scroll again.
     */
    private var lastScrollDate: LocalDate? = null

    private var lastViews: RemoteViews? = null

    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null

    /**
     * Each entry is the cancel function returned by ResultBus.subscribe.
     */
    private val unsubscribers = ArrayList<() -> Unit>()

    override fun onCreate() {
        val thread = HandlerThread("TimelineRemoteViewsService-Worker-$widgetId")
        thread.start()
        workerHandler = Handler(thread.looper)
        workerThread = thread

        loadConfig()

        repository = AppWidgetTimelineRepository(appContext)
        lastScrollDate = null

        // Drains earlier subscriptions so a repeated onCreate does not leave duplicate listeners;
        // each entry is removed before it is invoked.
        while (unsubscribers.isNotEmpty()) {
            unsubscribers.removeAt(0)()
        }

        // The scroll listener is one-shot and unsubscribes after the first Int it sees, while the
        // config listener stays subscribed.
        val eventBus = ResultBus.getFirstInstance()
        unsubscribers.add(
                eventBus.subscribe("scroll_today", ScrollTodayListener(true, eventBus, "scroll_today", this))
        )
        val configEventBus = ResultBus.getFirstInstance()
        unsubscribers.add(
                configEventBus.subscribe("config_change", ConfigChangeListener(false, configEventBus, "config_change", this))
        )

        // The first load runs on the worker thread and asks for a scroll to today.
        workerHandler?.post(ReloadWithScrollTask(this))
    }

    /**
     * Reloads without scrolling so a data refresh keeps the user's position; failures are logged,
     * not thrown.
     */
    override fun onDataSetChanged() {
        d { "widget onDataSetChanged: $widgetId" }
        try {
            reloadData(scroll = false)
        } catch (exception: Exception) {
            ReflogApp.getInstance().getInitializers().logException(exception)
        }
    }

    /**
     * If buildRemoteViews returns null, which happens before onCreate has set repository, nothing
     * is stored and no scroll is queued.
     */
    @Synchronized
    private fun reloadData(scroll: Boolean) {
        try {
            d { "reload Data - scroll: $scroll" }
            val views = buildRemoteViews()
            if (views != null) {
                lastViews = views

                if (scroll) {
                    // The scroll runs 200 ms later on the worker thread, using the same views
                    // object that was just built.
                    workerHandler?.postDelayed({ scrollToTodayInternal(views) }, 200)
                }
            }
        } catch (exception: Exception) {
            ReflogApp.getInstance().getInitializers().logException(exception)
        }
    }

    /**
     * Config is reloaded on every build so the date range follows the current day; then the loader
     * matching the stored mode refills items.
     */
    private fun buildRemoteViews(): RemoteViews? {
        loadConfig()

        val mode = preferences.getWidgetMode(widgetId)
        val repository = repository ?: return null

        items = when (mode) {
            TimelineSource.TIMELINE -> {
                repository.loadDateRangeItems(widgetId, startDate, endDate)
            }

            TimelineSource.UNPLANNED_TASKS -> {
                repository.loadUnplannedItems(widgetId)
            }

            TimelineSource.UNPLANNED_NOTES -> {
                repository.loadNoteItems(widgetId)
            }

            TimelineSource.BOARD -> {
                repository.loadBoardItems(widgetId)
            }
        }

        // A changed mode shows other items, so scrolling to today has to run again
        if (mode != widgetMode) {
            lastScrollDate = null
            widgetMode = mode
        }

        val views = RemoteViews(appContext.packageName, R.layout.widget_timeline)

        // Only board mode pushes a partial update here, setting the title to the selected board
        // list's title.
        if (mode == TimelineSource.BOARD) {
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            setListTitle(views, widgetId)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }

        return views
    }

    /**
     * Picks the smallest index whose item falls on today: for [Date(yesterday), Note(yesterday),
     * Date(today), Task(today)] the matches are 2 and 3, so position 2. With no match nothing is
     * pushed, but lastScrollDate is still set, so no retry happens that day unless it is cleared.
     */
    private fun scrollToToday(views: RemoteViews) {
        // This local date shadows the field captured at construction, so the check uses the
        // current day.
        val today = LocalDate.now()
        if (lastScrollDate == today) {
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val scrolls = ArrayList<Int>()

        items.forEachIndexed { index, any ->
            when (any) {
                is DateEntry -> {
                    if (any.date == today) {
                        scrolls.add(index)
                    }
                }

                is NoteEntry -> {
                    if (any.date?.toLocalDate() == today) {
                        scrolls.add(index)
                    }
                }

                is TaskEntry -> {
                    if (any.date?.toLocalDate() == today) {
                        scrolls.add(index)
                    }
                }

                is ReminderEntry -> {
                    if (any.date == today) {
                        scrolls.add(index)
                    }
                }

                is TodayEntry -> {
                    scrolls.add(index)
                }
            }
        }

        // Indices are already added in ascending order; after sorting, the first element is the
        // smallest.
        scrolls.sort()
        val first = scrolls.firstOrNull()
        if (first != null) {
            views.setScrollPosition(R.id.timeline_list, first)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }
        lastScrollDate = today
    }

    /**
     * Synchronized so the scan of items cannot overlap a reload that replaces the list.
     */
    @Synchronized
    private fun scrollToTodayInternal(views: RemoteViews) {
        d { "scrollToToday called." }
        try {
            scrollToToday(views)
        } catch (exception: Exception) {
            ReflogApp.getInstance().getInitializers().logException(exception)
        }
    }

    /**
     * An empty stored list_id counts as unset; with no id or no matching list the title is left
     * unchanged.
     */
    private fun setListTitle(views: RemoteViews, widgetId: Int) {
        val listId = emptyToNull(SettingsPreferences.getInstance().getWidgetString(widgetId, "list_id", ""))
        if (listId != null) {
            val list = ReflogApp.database.boardDao().getList(listId)
            if (list != null) {
                views.setTextViewText(R.id.widget_title, list.title)
            }
        }
    }

    /**
     * Recomputes theme, alpha, fontScale, the tag helper and the date window from the widget's
     * stored settings.
     */
    private fun loadConfig(): WidgetConfig {
        val config = WidgetConfig.load(widgetId, preferences)
        val resolved = config.theme.resolveTheme(appContext)
        theme = ThemeDataFactory.createFromTheme(appContext, resolved)

        // opacity percentage to a 0-255 alpha value
        alpha = preferences.getWidgetOpacity(widgetId) * 255 / 100

        fontScale = config.fontScale

        tagColorHelper = TagColorHelper(appContext)

        val today = LocalDate.now()
        val dates = preferences.getWidgetDateRange(widgetId)

        // A stored range of (3, 7) gives a window from 3 days before today to 7 days after.
        startDate = today.minusDays(dates.first.toLong())
        endDate = today.plusDays(dates.second.toLong())

        return config
    }

    /**
     * Builds the theme from current settings and compares it with the stored one using equals;
     * only on a change, or when none is stored yet, does it push the provider's rebuilt widget
     * views.
     */
    @Synchronized
    private fun updateTheme() {
        val config = WidgetConfig.load(widgetId, preferences)
        val resolved = config.theme.resolveTheme(appContext)
        val theme = ThemeDataFactory.createFromTheme(appContext, resolved)

        if (!::theme.isInitialized || theme != this.theme) {
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            appWidgetManager.partiallyUpdateAppWidget(widgetId,
                    LogsWidgetProvider.buildRemoteViews(appContext, widgetId, theme))
        }

        this.theme = theme


    }

    /**
     * Reverses onCreate: pending worker callbacks are removed before the thread quits, and nulling
     * the handler turns later listener posts into no-ops.
     */
    override fun onDestroy() {
        lastScrollDate = null

        while (unsubscribers.isNotEmpty()) {
            unsubscribers.removeAt(0)()
        }
        lastViews = null
        workerHandler?.removeCallbacksAndMessages(null)
        workerThread?.quit()
        workerHandler = null
        workerThread = null
    }

    /**
     * Ids come from getItemId, which uses entry keys or model ids.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    @Synchronized
    override fun getViewAt(position: Int): RemoteViews? {
        // A null repository means onCreate has not run yet; positions outside the list yield no
        // row.
        if (items.isEmpty() || repository == null || position < 0 || position >= items.size) {
            return null
        }

        val item = items[position]

        // The first matching branch decides which holder builds the row.
        val viewHolder =  when (item) {
            is BasicHeaderEntry -> {
                TaskTitleViewHolder(appContext, theme, item)
            }

            is TitleEntry -> {
                TitleViewHolder(appContext, theme, item)
            }

            is NoteEntry -> {
                TagItemViewHolder(appContext, theme, tagColorHelper, item)
            }

            is TaskEntry -> {
                NoteViewHolder(appContext, theme, tagColorHelper, item)
            }

            is DateEntry -> {
                DateHeaderViewHolder(appContext, theme, item)
            }

            is ReminderEntry -> {
                ActionViewHolder(appContext, theme, tagColorHelper, item)
            }

            is EventInstanceEntry -> {
                ReminderViewHolder(appContext, theme, tagColorHelper, item)
            }

            is ChecklistItemEntry -> {
                TaskViewHolder(appContext, theme, item)
            }

            is ProgressData -> {
                // Only the progress row receives the widget opacity.
                ProgressViewHolder(appContext, theme, item, alpha)
            }

            is TodayEntry -> {
                FooterViewHolder(appContext, theme, item)
            }

            else -> {
                // Unrecognized item types are reported and produce no row.
                crashOrLog { "Unsupported item type: $item" }
                return null
            }
        }

        val views = viewHolder.buildViews()
        // Font scale is applied to the finished views, after the holder has built them.
        viewHolder.applyScale(views, fontScale)
        return views
    }

    @Synchronized
    override fun getItemId(position: Int): Long {
        // getOrNull turns an out-of-range position into null, which falls to the else branch and
        // yields -1.
        return when (val item = items.getOrNull(position)) {
            is TimelineEntry -> {
                item.key
            }

            is HasId -> {
                item.id
            }

            else -> {
                crashOrLog { "Unsupported item type: $item" }
                -1L
            }
        }
    }

    override fun getViewTypeCount(): Int {
        // Ten view types, one for each holder branch in getViewAt.
        return 10
    }

    @Synchronized
    override fun getCount(): Int {
        return items.size
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.widget_content_empty_view)
    }

    /**
     * Ignores values that are not Int and schedules a scroll only when the value equals this
     * widget's id. A one-shot instance unsubscribes on any Int, including another widget's id.
     */
    private class ScrollTodayListener(
        private val oneShot: Boolean,
        private val eventBus: ResultBus,
        private val key: String,
        private val factory: TimelineWidgetFactory): (Any?) -> Unit {

        override fun invoke(value: Any?) {
            if (value is Int) {
                if (factory.widgetId == value) {
                    factory.workerHandler?.post(ScrollTodayTask(factory))
                }

                if (oneShot) {
                    eventBus.unsubscribe(key)
                }
            }
        }
    }

    /**
     * Reacts to any Boolean, for every widget, by updating the theme 500 ms later on the worker
     * thread.
     */
    private class ConfigChangeListener(
        private val oneShot: Boolean,
        private val eventBus: ResultBus,
        private val key: String,
        private val factory: TimelineWidgetFactory
    ): (Any?) -> Unit {

        override fun invoke(value: Any?) {
            if (value is Boolean) {
                factory.workerHandler?.postDelayed(UpdateThemeTask(factory), 500)

                if (oneShot) {
                    eventBus.unsubscribe(key)
                }
            }
        }
    }

    private class ReloadWithScrollTask(private val factory: TimelineWidgetFactory): Runnable {
        override fun run() {
            factory.reloadData(scroll = true)
        }
    }

    /**
     * Clears lastScrollDate first so the reload scrolls even if the list was already scrolled
     * today.
     */
    private class ScrollTodayTask(
        private val factory: TimelineWidgetFactory
    ): Runnable {

        override fun run() {
            factory.lastScrollDate = null
            factory.reloadData(true)
        }
    }

    /**
     * The theme is compared before reloading because reloadData calls loadConfig, which overwrites
     * theme. In the reverse order, updateTheme would find no change and would never push the
     * rebuilt views.
     */
    private class UpdateThemeTask(private val factory: TimelineWidgetFactory): Runnable {
        override fun run() {
            factory.updateTheme()
            factory.reloadData(true)
        }
    }

}
