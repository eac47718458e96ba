/*
 * Shows one day of the time-block timeline in Compose as a child of a routing fragment. The day
 * comes from the "epoch_day" argument, and a view model built from a day action strategy and a
 * timeline builder publishes state through LiveData; that state drives the header, the calendar
 * prompt and banner, and the timeline. Gestures in the timeline become actions passed to
 * viewModel.handle. Two subscriptions on the view model's event stream show snackbars with a retry
 * and forward scroll-to-time requests into a shared flow handed to the timeline. A feature guard
 * sets a Compose-backed lock flag on view creation and on each resume; on a locked day that is not
 * a preview day, the timeline is blurred under an overlay.
 */
package com.obnelor.reflog.features.timeline

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import billing.Feature
import app.calendar.CalendarEventInstance
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseFragmentUtils as BackPressUtils
import com.obnelor.reflog.base.BaseScreenFragment as BaseChildFragment
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.features.calendar.access.CalendarAccessPrompt
import com.obnelor.reflog.features.calendar.access.CalendarInfoBanner
import com.obnelor.reflog.features.calendar.access.TimeBlockGhost
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.calendar.sync.CalendarTaskSync
import com.obnelor.reflog.features.calendar.timeblock.ui.TimeBlockHeader
import com.obnelor.reflog.features.calendar.timeblock.ui.TimeBlockTimeline
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.purchaseRoute
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.quickview.QuickView as QuickViewDialog
import com.obnelor.reflog.features.quickview.QuickViewViewModel
import com.obnelor.reflog.features.quickview.QuickViewViewModelFactory
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.timeline.utils.DayActionStrategy
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.viewmodels.DayTimelineViewModelFactory
import com.obnelor.reflog.features.timeline.TimeBlockActions as TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewEvent
import com.obnelor.reflog.features.timeline.viewmodels.DayTimelineViewModel as TimelineViewModel
import com.obnelor.reflog.features.timeline.TimeBlockEntries as TimelineEntry
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.features.timeline.widget.ReminderActionSheet
import com.obnelor.reflog.features.timeline.widget.ReorderSheet
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.routes.RouterPath
import app.events.TransientEvent
import app.events.UiEffect
import com.obnelor.reflog.features.timeline.findViewIn as findView
import app.ui.TextResources.resolveText
import app.ui.fromResId as textRes
import guard.FeatureGuard
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.MutableSharedFlow
import app.tasks.Note2 as Note
import notes.ItemStatus
import app.theme2.ReflogTheme
import timeblock.AllDayItem
import app.schedule.ScheduleBlock

/**
 * Implements TimelineRefresher so an owner can ask it to reload; create it through newInstance so
 * the day is present in its arguments.
 */
class TimelineScreenFragment2 : BaseChildFragment(R.layout.fragment_timeline_screen), TimelineRefresher {
    companion object {
        fun newInstance(date: LocalDate): TimelineScreenFragment2 {
            val fragment = TimelineScreenFragment2()
            val bundle = Bundle()
            // The day is stored as an epoch-day count and read back under the same "epoch_day" key
            // in onViewCreated, so the two keys must stay in step.
            bundle.putLong("epoch_day", date.toEpochDay())

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws, because lateinit has no default.
     */
    private lateinit var viewModel: TimelineViewModel
    private lateinit var quickViewViewModel: QuickViewViewModel
    /**
     * Also assigned in onViewCreated, which is why onResume checks isInitialized before touching
     * it.
     */
    private lateinit var featureGuard: FeatureGuard
    /**
     * One extra buffer slot lets emitRefresh use the non-suspending tryEmit from a subscription
     * callback; with no replay, a time emitted while nothing collects is not kept, and a newer
     * time is dropped if the slot is still full.
     */
    private val eventFlow = MutableSharedFlow<LocalTime>(extraBufferCapacity = 1)
    /**
     * Compose state, so changing it recomposes the content and adds or removes the blur and lock
     * overlay without rebuilding the view; it reads false until refreshTimeBlockGate first runs.
     */
    private val timeBlockLocked = mutableStateOf(false)

    private fun isTimeBlockLocked(): Boolean = timeBlockLocked.value

    // A day is blocked when time blocking is locked and the day is not one of the free preview days.
    private fun isDateBlocked(date: LocalDate): Boolean =
        isTimeBlockLocked() && !TimeBlockPreview.isPreviewDay(date)

    /**
     * Order matters here: the guard must exist before the gate is read, and both view models must
     * exist before setContent, because the composition reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        refreshTimeBlockGate()

        // With no arguments the day falls back to today; if arguments exist but lack the key,
        // Bundle.getLong returns 0, which maps to epoch day 0.
        val date = arguments?.getLong("epoch_day")?.let { LocalDate.ofEpochDay(it) }
            ?: LocalDate.now()

        val quickViewViewModelFactory = QuickViewViewModelFactory()
        quickViewViewModel = ViewModelProvider(this, quickViewViewModelFactory).get(QuickViewViewModel::class.java)

        val delegate = DayActionStrategy()
        // The builder is told not to show completed items or an empty state; it and the strategy
        // are only consumed by the factory below.
        val timelineBuilder = TimelineBuilder(
            requireActivity(),
            DateFormatter.getInstance(),
            TimelineParams(false, false, showCompleted = false, showEmptyState = false)
        )

        val timelineViewModelFactory = DayTimelineViewModelFactory(delegate, timelineBuilder)
        // ViewModelProvider scopes the view model to this fragment, so a re-created view gets the
        // same instance and the factory only builds it the first time.
        viewModel = ViewModelProvider(this, timelineViewModelFactory).get(TimelineViewModel::class.java)

        // This observer only logs; the UI reads the same LiveData through observeAsState.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { logState(it) })

        val timelineContainer = findView(view, R.id.timeline_container) as ComposeView
        // Disposes the composition when the fragment's view is destroyed, even while the fragment
        // itself stays alive on the back stack.
        timelineContainer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        timelineContainer.setContent {
            ReflogTheme {
                TimelineListContent(date)
            }
        }

        // Init is sent after the content is set; until the first state arrives the composition
        // draws nothing, because everything sits under state?.let.
        viewModel.handle(TimelineAction.Init(true, date))
        // Both subscriptions receive untyped events and ignore anything that is not a
        // TransientEvent; one shows snackbars, the other drives scrolling.
        addSubscription(viewModel.subscribe { handleEvent(it) })
        addSubscription(viewModel.subscribe { emitRefresh(it) })

        // baseFragment() throws unless the parent is a BaseRouteFragment, so this line also fails
        // if the fragment is hosted elsewhere.
        BackPressUtils.register(baseFragment(), viewModel)
    }

    /**
     * Re-reads the feature guard on every resume so a purchase made on another screen unlocks time
     * blocking when the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (::featureGuard.isInitialized) {
            refreshTimeBlockGate()
        }
    }

    /**
     * Debug logging only; the d lambdas build their strings only when called.
     */
    private fun logState(state: TimelineState) {
        d { "new state: ${state.date}" }
        d { "calendar events: ${state.calendarEvents}" }
        d { "timeline events: ${state.entries.filterIsInstance<TimelineEntry.EventEntry>()}" }
    }

    /**
     * A header area in a Column above a Box that fills the rest, layering the timeline, the lock
     * overlay and the quick-view dialog; date is only the fallback when state has no date.
     */
    @Composable
    private fun TimelineListContent(date: LocalDate) {
        val fragment = this
        val state by viewModel.stateLiveData.observeAsState()
        val formatter = remember { DateFormatter.getInstance() }
        // Remembering these lambdas keyed on the formatter keeps the same function instances
        // across recompositions instead of passing new ones to the timeline each time.
        val hourLabel: (LocalTime) -> String = remember(formatter) {
            { time: LocalTime -> formatter.hourLabel(time) }
        }
        val shortHourLabel: (LocalTime) -> String = remember(formatter) {
            { time: LocalTime -> formatter.shortHourLabel(time) }
        }
        val scrollState = rememberScrollState()
        // The dialog needs both values set; every close path clears both together.
        var showQuickView by remember { mutableStateOf(false) }
        var selectedTaskId by remember { mutableStateOf<String?>(null) }

        Column(modifier = Modifier.fillMaxSize()) {
            state?.let { currentState ->
                val viewedDate = currentState.date ?: date
                // viewedDate prefers the state's date so the header follows the view model when it
                // moves to another day; notesForDay is called again on every recomposition.
                val notes = viewModel.notesForDay(viewedDate)
                val title = formatter.formatDayTitle(viewedDate)
                val subtitle = formatter.formatDate(viewedDate)
                // For example, one note gives false, two notes on an unlocked day give true, and a
                // blocked day gives false whatever the count.
                val canReorder = !isDateBlocked(viewedDate) && notes.size >= 2
                val onReorder: () -> Unit = remember(fragment, viewedDate) {
                    {
                        // The list is read again at click time because this lambda is remembered
                        // only on fragment and date; the captured notes could be out of date, so
                        // the size is checked again too.
                        val dayNotes = viewModel.notesForDay(viewedDate)
                        if (dayNotes.size >= 2) {
                            ReorderSheet.show(fragment.requireContext(), viewedDate, dayNotes) { reordered ->
                                viewModel.handle(TimelineAction.Reordered(reordered))
                            }
                        }
                    }
                }
                TimeBlockHeader(title, subtitle, canReorder, onReorder)

                // Only the first prompt entry for the viewed day is used; entries for other days
                // are ignored.
                val promptEntry = currentState.entries.firstOrNull {
                    it is TimelineEntry.CalendarPromptEntry && it.date == viewedDate
                } as? TimelineEntry.CalendarPromptEntry
                // The access prompt is hidden on blocked days, while the info banner below shows
                // regardless of the lock.
                if (promptEntry != null && !isDateBlocked(viewedDate)) {
                    val onPromptClick: () -> Unit = remember(fragment, promptEntry) {
                        { requestCalendarAccess(promptEntry.source) }
                    }
                    CalendarAccessPrompt(text = promptEntry.message, onClick = onPromptClick)
                }

                val infoEntry = currentState.entries.firstOrNull {
                    it is TimelineEntry.CalendarInfoEntry && it.date == viewedDate
                } as? TimelineEntry.CalendarInfoEntry
                if (infoEntry != null) {
                    CalendarInfoBanner(infoEntry.info)
                }
            }

            Box(modifier = Modifier.fillMaxSize()) {
                // The blocked flag and viewedDate both use the same fallback from the state's date
                // to the argument date.
                state?.let { currentState ->
                    val blocked = isDateBlocked(currentState.date ?: date)
                    val viewedDate = currentState.date ?: date
                    // The timeline stays visible but blurred behind the lock overlay.
                    val timelineModifier = if (blocked) Modifier.blur(8.dp) else Modifier
                    // Ghost visibility is read again only when a new state object arrives, not on
                    // every recomposition.
                    val showGhost = remember(currentState) { TimeBlockGhost.isVisible() }
                    val dismissGhost = remember { TimeBlockGhost::dismissTimeBlockGhost }

                    // Tasks open the quick-view dialog, events open the calendar sheet and
                    // repeating tasks push their route; the state setters work from a remembered
                    // lambda because the state holders themselves are remembered.
                    val onAllDayItemClick: (AllDayItem) -> Unit = remember(fragment) {
                        { item: AllDayItem ->
                            when (item) {
                                is AllDayItem.Task -> {
                                    selectedTaskId = item.note.id
                                    showQuickView = true
                                }
                                is AllDayItem.Event -> {
                                    showCreateSheet(item.event)
                                }
                                is AllDayItem.RepeatingTask -> {
                                    setRoutePath(RepeatingTaskRoute(item.task.id))
                                }
                            }
                        }
                    }

                    // Keyed on currentState and date, unlike the other handlers, because the
                    // reminder branch needs the day currently shown.
                    val onBlockClick: (ScheduleBlock) -> Unit = remember(fragment, currentState, date, formatter) {
                        { item: ScheduleBlock ->
                            when (item) {
                                is ScheduleBlock.TaskBlock -> {
                                    selectedTaskId = item.note.id
                                    showQuickView = true
                                }
                                is ScheduleBlock.EventBlock -> {
                                    showCreateSheet(item.event)
                                }
                                is ScheduleBlock.RepeatingTaskBlock -> {
                                    setRoutePath(RepeatingTaskRoute(item.task.id))
                                }
                                is ScheduleBlock.ReminderBlock -> {
                                    val actionDate: LocalDate = currentState.date ?: date
                                    // A reminder entry is rebuilt from the block only to feed
                                    // ReminderActionSheet; the block's time is formatted once for
                                    // each of the two time arguments, and its tags are copied into
                                    // a set.
                                    val entry = TimelineEntry.ReminderEntry(
                                        item.title,
                                        item.subtitle,
                                        "",
                                        formatter.formatTime(item.time),
                                        formatter.formatTime(item.time),
                                        item.tags.toSet(),
                                        actionDate,
                                        false
                                    )
                                    // Passing setRoutePath lets the sheet navigate through the
                                    // parent's router.
                                    ReminderActionSheet.show(requireContext(), ::setRoutePath, entry)
                                }
                            }
                        }
                    }

                    // If the parent has no router or navigator, the click does nothing; the
                    // trailing Unit keeps the lambda's result Unit whatever let returns.
                    val onOpenTask: (ScheduleBlock.TaskBlock) -> Unit = remember(fragment) {
                        { item: ScheduleBlock.TaskBlock ->
                            fragment.baseFragment().router()?.navigator()?.let { router ->
                                NoteFactory.openTask(fragment.requireContext(), item.note.id, router)
                            }
                            Unit
                        }
                    }

                    val onStatusChange: (ScheduleBlock.TaskBlock, ItemStatus) -> Unit = remember(fragment) {
                        { item: ScheduleBlock.TaskBlock, newStatus: ItemStatus ->
                            viewModel.handle(TimelineAction.UpdateStatus(item.note.id, newStatus))
                        }
                    }

                    // A suspend lambda keyed on the current state; the note's schedule is moved to
                    // the target day and then given the drop time.
                    val onNoteDroppedOnDay: suspend (Note, LocalDate, LocalTime) -> Unit =
                        remember(fragment, currentState, date) {
                            { note: Note, targetDate: LocalDate, time: LocalTime ->
                                Analytics.log(AnalyticsEvents.noteDroppedOnDay())
                                // A note without a schedule yields null and no action is sent; the
                                // last argument of UpdateNote is the viewed day, not targetDate.
                                val updated = note.schedule?.withDate(targetDate)?.withStartTime(time)
                                if (updated != null) {
                                    viewModel.handle(
                                        TimelineAction.UpdateNote(note.id, updated, currentState.date ?: date)
                                    )
                                }
                            }
                        }

                    // Forwards the moved block's new start, duration and day to the view model
                    // unchanged, after logging analytics.
                    val onTimeBlockMoved: (String, LocalTime, Int, LocalDate) -> Unit = remember(fragment) {
                        { noteId: String, newStartTime: LocalTime, duration: Int, movedDate: LocalDate ->
                            Analytics.log(AnalyticsEvents.timeBlockMoved())
                            viewModel.handle(TimelineAction.MoveTimeBlock(noteId, newStartTime, duration, movedDate))
                        }
                    }

                    val onSlotClick: (LocalDate, LocalTime) -> Unit = remember(fragment) {
                        { scheduleDate: LocalDate, time: LocalTime ->
                            val parent = requireParentFragment() as? TimelineScreenFragment
                            // Quick add is used only when it is enabled and the parent is a
                            // TimelineScreenFragment; otherwise a new-note route is pushed for
                            // that day and time.
                            if (QuickAddAvailability.isEnabled() && parent != null) {
                                parent.showQuickAdd(scheduleDate, time)
                            } else {
                                baseFragment().router()?.pushPath(NoteFactory.newNotePath(scheduleDate, time))
                            }
                        }
                    }

                    // Changes only the start time and keeps the schedule's day; the viewed day
                    // goes with the update, as with drops.
                    val onNoteTimeChanged: (Note, LocalTime) -> Unit = remember(fragment, currentState, date) {
                        { note: Note, startTime: LocalTime ->
                            Analytics.log(AnalyticsEvents.noteTimeChanged())
                            val updated = note.schedule?.withStartTime(startTime)
                            if (updated != null) {
                                viewModel.handle(
                                    TimelineAction.UpdateNote(note.id, updated, currentState.date ?: date)
                                )
                            }
                        }
                    }

                    val onNoteMovedToAllDay: (Note) -> Unit = remember(fragment, currentState, date) {
                        { note: Note ->
                            Analytics.log(AnalyticsEvents.noteMovedToAllDay())
                            // Clearing the start time is how a timed note becomes an all-day item
                            // for the same day.
                            val updated = note.schedule?.withStartTime(null)
                            if (updated != null) {
                                viewModel.handle(
                                    TimelineAction.UpdateNote(note.id, updated, currentState.date ?: date)
                                )
                            }
                        }
                    }

                    // Opens calendar sync with "timeblock_ghost" as the source.
                    val onAddTimeBlock: () -> Unit = remember(fragment) {
                        { setRoutePath(CalendarSyncRoute("timeblock_ghost")) }
                    }

                    // Drawn even on a blocked day, with the blur modifier; the overlay comes after
                    // it in the Box, so it draws on top.
                    TimeBlockTimeline(
                        currentState,
                        viewedDate,
                        hourLabel,
                        shortHourLabel,
                        onAllDayItemClick,
                        onBlockClick,
                        onOpenTask,
                        onStatusChange,
                        onNoteDroppedOnDay,
                        onTimeBlockMoved,
                        onSlotClick,
                        onNoteTimeChanged,
                        onNoteMovedToAllDay,
                        eventFlow,
                        scrollState,
                        showGhost,
                        onAddTimeBlock,
                        dismissGhost,
                        timelineModifier
                    )

                    if (blocked) {
                        val lockedDate = currentState.date ?: date
                        // The locked summary is recomputed only when the state or the locked day
                        // changes.
                        val summary = remember(currentState, lockedDate) {
                            buildLockedSummary(currentState, lockedDate)
                        }
                        val lockedDateLabel = formatter.formatDate(lockedDate)
                        // Opens the TIMEBLOCK guard, whose refresh callback re-reads the gate, so
                        // a successful unlock clears the overlay.
                        val onUnlock = remember(fragment) { fragment::unlockTimeBlock }
                        // Asks the parent TimelineScreenFragment to leave time blocking; with any
                        // other parent type the dismissal only logs analytics.
                        val onDismissLock: () -> Unit = remember(fragment) {
                            {
                                Analytics.log(AnalyticsEvents.timeBlockLockDismissed())
                                (requireParentFragment() as? TimelineScreenFragment)?.exitTimeBlock()
                            }
                        }
                        TimeBlockLockedOverlay(lockedDate, lockedDateLabel, summary, scrollState, onUnlock, onDismissLock)
                    }
                }

                if (showQuickView && selectedTaskId != null) {
                    // The non-null check in the condition above is what the !! depends on.
                    val taskId = selectedTaskId!!
                    val quickViewVm = quickViewViewModel
                    val onOpenQuickViewTask: (String) -> Unit = remember(fragment) {
                        { id: String ->
                            showQuickView = false
                            selectedTaskId = null
                            fragment.baseFragment().router()?.navigator()?.let { router ->
                                NoteFactory.openTask(fragment.requireContext(), id, router)
                            }
                            Unit
                        }
                    }
                    val onDismissQuickView: () -> Unit = remember {
                        {
                            showQuickView = false
                            selectedTaskId = null
                        }
                    }
                    QuickViewDialog(taskId, quickViewVm, onOpenQuickViewTask, onDismissQuickView, "calendar")
                }
            }
        }
    }

    /**
     * Only ShowSnackbar is handled; if the parent has no view, nothing is shown.
     */
    private fun handleEvent(event: TransientEvent) {
        if (event is UiEffect.ShowSnackbar) {
            baseFragment().view?.showSnackbar(
                resolveText(requireContext(), event.message),
                action = event.undo?.let { undo ->
                    SnackbarAction(textRes(R.string.generic_retry)) {
                        // The event's undo action is sent back to the view model unchanged when
                        // the snackbar button is tapped.
                        retryAction(undo)
                    }
                }
            )
        }
    }

    /**
     * After the is-check, Kotlin smart-casts event, so this call resolves to the TransientEvent
     * overload rather than recursing into itself.
     */
    private fun handleEvent(event: Any?) {
        if (event is TransientEvent) handleEvent(event)
    }

    private fun emitRefresh(event: Any?) {
        if (event is TransientEvent) emitRefresh(event)
    }

    private fun retryAction(action: Action) {
        viewModel.handle(action)
    }

    /**
     * Only ScrollToTime is forwarded; its time goes into eventFlow for the timeline.
     */
    private fun emitRefresh(event: TransientEvent) {
        if (event is TimelineViewEvent.ScrollToTime) {
            eventFlow.tryEmit(event.time)
        }
    }

    /**
     * Throws unless this fragment is hosted as a child of a BaseRouteFragment; routing, snackbars and
     * back handling all depend on that parent.
     */
    private fun baseFragment(): BaseRouteFragment = requireParentFragment() as BaseRouteFragment

    /**
     * If the parent has no router, the path is dropped without error.
     */
    private fun setRoutePath(path: RouterPath) {
        val router = baseFragment().router()
        router?.pushPath(path)
    }

    /**
     * The lock is the inverse of the guard's TIMEBLOCK check: no feature means locked.
     */
    private fun refreshTimeBlockGate() {
        setTimeBlockLocked(!featureGuard.hasFeature(Feature.TIMEBLOCK))
    }

    private fun setTimeBlockLocked(locked: Boolean) {
        timeBlockLocked.value = locked
    }

    /**
     * Uses the day held in the view model's current state, or today if there is none yet, and
     * builds a fresh calendar-to-task sync for each sheet.
     */
    private fun showCreateSheet(event: CalendarEventInstance) {
        val date = viewModel.stateLiveData.value?.date ?: LocalDate.now()
        val sync = CalendarTaskSync(CalendarRepository.getInstance(), NoteRepository.getInstance())
        CalendarEventSheet.create(requireContext(), event, date, sync).show()
    }

    /**
     * Used as the refresh callback for calendar access, so nothing on this screen changes when
     * that guard reports a refresh.
     */
    private fun noOp() {}

    /**
     * Shows the CALENDAR guard on the parent's view, tagged with the prompt entry's source.
     */
    private fun requestCalendarAccess(source: String) {
        featureGuard.show(
            view = baseFragment().view,
            feature = Feature.CALENDAR,
            source = source,
            refreshState = ::noOp,
            onPurchase = ::onCalendarPurchase
        )
    }

    /**
     * A purchase from the calendar guard pushes the purchase route for CALENDAR, passing on the
     * inApp flag.
     */
    private fun onCalendarPurchase(inApp: Boolean) {
        setRoutePath(purchaseRoute(Feature.CALENDAR, inApp))
    }

    /**
     * Unlike the calendar prompt, no source is passed here.
     */
    private fun unlockTimeBlock() {
        featureGuard.show(
            view = baseFragment().view,
            feature = Feature.TIMEBLOCK,
            refreshState = ::refreshTimeBlockGate,
            onPurchase = ::onTimeBlockPurchase
        )
    }

    /**
     * A purchase from the time-block guard pushes the purchase route for TIMEBLOCK, passing on the
     * inApp flag.
     */
    private fun onTimeBlockPurchase(inApp: Boolean) {
        setRoutePath(purchaseRoute(Feature.TIMEBLOCK, inApp))
    }

    override fun refresh() {
        // Refresh requests are ignored unless BackPressUtils reports this fragment active;
        // otherwise the view model reloads.
        if (!BackPressUtils.isActive(this)) return

        viewModel.handle(TimelineAction.Refresh)
    }
}
