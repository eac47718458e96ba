/*
 * Shows one day's timeline in a Compose view inside a fragment and turns gestures on that timeline
 * into actions posted to a timeline view model. onViewCreated reads the day from the arguments and
 * builds the view model with a single-day strategy. It then sets the Compose content, posts an
 * initialize action and subscribes to the view model's events. The composable reads the live state
 * and hands the calendar widget a set of callbacks, which call private methods that post
 * reschedule, status, duration and reorder actions, open sheets, or navigate through the parent
 * fragment's router. Scroll-to-time events reach the widget through a shared flow, while
 * quick-view visibility and the selected task id live in remembered Compose state that the click
 * handlers change.
 */
package com.obnelor.reflog.features.timeline

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import app.calendar.CalendarEventInstance
import app.events.subscriptions.Event
import app.events.subscriptions.UiEvent
import app.tasks.Note2 as Note
import notes.ItemStatus as TaskStatus
import app.preview.PreviewItem
import app.preview.ScheduleBlock
import app.theme.AppTheme
import ui.asString
import app.ui.findTypedView as find
import ui.resolveString
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseCoroutineFragment
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.isAlive
import com.obnelor.reflog.base.processRoutingEvents
import com.obnelor.reflog.data.db.repository.CalendarRepository as CalendarRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.features.calendar.sync.TaskCalendarLinker
import com.obnelor.reflog.features.calendar.timeblock.ui.OrderDateHeader
import com.obnelor.reflog.features.calendar.timeblock.ui.TimeBlockCalendar
import com.obnelor.reflog.features.note.NoteItemFactory
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.quickview.QuickViewBottomSheet
import com.obnelor.reflog.features.quickview.QuickViewViewModel
import com.obnelor.reflog.features.quickview.QuickViewViewModelFactory
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.timeline.utils.SingleDayStrategy
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.viewmodels.DayTimelineViewModelFactory
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineEvent
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.features.timeline.widget.ItemReorderSheet
import com.obnelor.reflog.features.timeline.widget.ReminderActionSheet
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.routes.Router
import kotlinx.coroutines.flow.MutableSharedFlow
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * Needs a parent that is a BaseRouteFragment for snackbars, routing and navigation, and takes
 * refresh requests from outside through onRefresh.
 */
class TimelineDayFragment: BaseCoroutineFragment(R.layout.fragment_timeline_day), TimelineRefreshListener {

    companion object {
        /**
         * Stores the date as an epoch-day long under "epoch_day", the key onViewCreated reads
         * back; the tenth day after 1970-01-01 is stored as 9.
         */
        fun create(date: LocalDate): TimelineDayFragment {
            val fragment = TimelineDayFragment()
            fragment.arguments = Bundle().apply {
                putLong("epoch_day", date.toEpochDay())
            }
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; the callbacks and onRefresh read it, so they rely on that having
     * run.
     */
    private lateinit var viewModel: TimelineViewModel2
    private lateinit var quickViewViewModel: QuickViewViewModel

    /**
     * A shared flow without replay drops a time emitted while nothing collects it. The buffer of
     * one lets tryEmit succeed without suspending. If a second time arrives before the collector
     * takes the first, tryEmit returns false and that time is lost.
     */
    private val refreshFlow = MutableSharedFlow<LocalTime>(extraBufferCapacity = 1)

    /**
     * Posts nothing unless isAlive reports the fragment as alive, so a late refresh call does not
     * reach the view model.
     */
    override fun onRefresh() {
        if (!isAlive()) {
            return
        }
        viewModel.postAction(TimelineAction.Refresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to today only when the arguments bundle itself is null; otherwise the stored
        // epoch day is converted back to a date.
        val selectedDate = arguments?.getLong("epoch_day")?.let { LocalDate.ofEpochDay(it) } ?: LocalDate.now()
        // Scoped to this fragment, so the quick-view sheet keeps its view model across
        // recompositions of the content.
        quickViewViewModel = ViewModelProvider(this, QuickViewViewModelFactory()).get(QuickViewViewModel::class.java)

        // ViewModelProvider reuses an existing TimelineViewModel2 for this owner, so this factory
        // and its builder only matter the first time the view model is created.
        val timelineFactory = DayTimelineViewModelFactory(
            timelineStrategy = SingleDayStrategy(),
            timelineBuilder = TimelineBuilder(
                context = requireActivity(),
                localizedDateFormats = LocalizedDateFormats.create(),
                params = TimelineParams(
                    includeArchivedRepeatingTasks = false,
                    includeFullDay = false,
                    includeHeader = false,
                    forWidget = false,
                )
            )
        )
        viewModel = ViewModelProvider(this, timelineFactory).get(TimelineViewModel2::class.java)

        // Observed only to write debug logs; the Compose content observes the same LiveData on its
        // own.
        viewModel.liveStateFlow.observe(viewLifecycleOwner) { state ->
            logState(state)
        }

        view.find<ComposeView>(R.id.timeline_day_compose_content).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so the content and
            // its remembered state go away with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    TimelineComposable(date = selectedDate, fragment = this@TimelineDayFragment)
                }
            }
        }

        // The composable renders the header and calendar only once state is non-null, so the
        // screen stays empty until this initialize action produces a state.
        viewModel.postAction(TimelineAction.Initialize(true, selectedDate))
        // Both handlers receive the view model's events, and each one ignores the event types it
        // does not handle.
        addSubscription(viewModel.subscribeTo {
            showCalendarEventSnackbar(it)
        })
        addSubscription(viewModel.subscribeTo {
            onTimelineEvent(it)
        })
        // Routing events from the view model are carried out against the parent BaseRouteFragment.
        processRoutingEvents(baseFragment(), viewModel)
    }

    /**
     * Only the event-instance entries of the timeline list are logged, which keeps the output
     * limited to calendar-backed items.
     */
    private fun logState(it: TimelineState) {
        d { "new state: ${it.selectedDate}" }
        d { "calendar events: ${it.eventsList}" }
        d { "timeline events: ${it.timelineList.filterIsInstance<TimelineItem.EventInstanceEntry>()}" }
    }

    private fun showCalendarEventSnackbar(event: Event) {
        // The snackbar is shown on the parent's view, and nothing appears if that view is null. An
        // undo button is added only when the event carries an action, and tapping it posts that
        // action back to the view model.
        if (event is UiEvent.ShowSnackbar) {
            baseFragment().view?.let { view ->
                val text = resolveString(requireContext(), event.message)
                view.showSnackbar(text, action = event.action?.let {
                    SnackbarAction(R.string.undo.asString(), {
                        onSnackbarAction(it)
                    })
                })
            }
        }
    }

    private fun onSnackbarAction(action: Action) {
        viewModel.postAction(action)
    }

    /**
     * Only ScrollToTime is handled; its time goes into refreshFlow, which the calendar widget
     * receives.
     */
    private fun onTimelineEvent(event: Event) {
        when (event) {
            is TimelineEvent.ScrollToTime -> {
                refreshFlow.tryEmit(event.time)
            }
        }
    }

    private fun baseFragment(): BaseRouteFragment {
        // This fragment must be hosted as a child of a BaseRouteFragment. If there is no parent, or the
        // parent is another type, the cast throws.
        return parentFragment as BaseRouteFragment
    }

    /**
     * With fewer than two items there is nothing to reorder. This matches the header, which gets
     * hasTimelineItems only when the count is at least two.
     */
    private fun openReorderDialog(date: LocalDate, fragment: TimelineDayFragment) {
        val items = viewModel.getTimelineItemsForDate(date)
        if (items.size < 2) {
            return
        }
        
        // The sheet's callback returns the items in their new order, and applyReorder posts that
        // order as one action.
        ItemReorderSheet.show(fragment.requireContext(), date, items) { reorderedItems ->
            applyReorder(reorderedItems)
        }
    }

    private fun applyReorder(items: List<Note>) {
        viewModel.postAction(TimelineAction.UpdateTimelineOrder(items))
    }

    /**
     * Navigation is skipped when the parent has no router.
     */
    private fun openPath(path: Router) {
        baseFragment().router?.navigate(path)
    }

    /**
     * Uses the state's selected date, or today when the state or its date is null, and builds a
     * new linker from the two repositories' getInstance results on each call.
     */
    private fun showAddWidget(event: CalendarEventInstance) {
        val date = viewModel.liveStateFlow.value?.selectedDate ?: LocalDate.now()
        val linker = TaskCalendarLinker(
            CalendarRepositoryImpl.getInstance(),
            NoteRepository.getInstance()
        )
        CalendarEventSheet.create(requireContext(), event, date, linker).show()
    }

    /**
     * Until the LiveData emits, state is null and only the empty column and box are composed.
     */
    @Composable
    private fun TimelineComposable(
        date: LocalDate,
        fragment: TimelineDayFragment,
    ) {
        val state by viewModel.liveStateFlow.observeAsState()

        // Remembered so the formats are created once per composition, not on each recomposition.
        val dateFormats = remember { LocalizedDateFormats.create() }

        val formatHour: (LocalTime) -> String = { time ->
            formatDateLabel(dateFormats, time)
        }

        val formatCompact: (LocalTime) -> String = { time ->
            formatTimeLabel(dateFormats, time)
        }

        // These two states survive recomposition but are lost when the composition is disposed,
        // which closes any open quick view.
        val showQuickView = remember {
            mutableStateOf(false)
        }

        val selectedTaskId = remember {
            mutableStateOf<String?>(null)
        }

        val modifier = Modifier.fillMaxSize()

        Column(modifier = modifier) {
            state?.let {
                // The state's selected date wins; the date from the fragment arguments is used
                // only when the state has none.
                val targetDate = it.selectedDate ?: date
                // Read again on each recomposition of this block, so the reorder option follows
                // the current item count.
                val items = viewModel.getTimelineItemsForDate(targetDate)
                OrderDateHeader(
                    dayOfWeek = dateFormats.formatWeekday(targetDate),
                    dayOfMonth = dateFormats.formatDayOfMonth(targetDate),
                    hasTimelineItems = items.size >= 2,
                    onOpenReorderSheet = { openReorderDialog(targetDate, fragment) }
                )
            }
            Box(modifier = Modifier.fillMaxSize()) {
                state?.let { currentState ->
                    val targetDate = currentState.selectedDate ?: date

                    // These lambdas close over currentState, so a handler invoked after a newer
                    // state arrives still uses the state of its own recomposition.
                    val agendaItemClicked: (PreviewItem) -> Unit = {
                        onAgendaItemClick(selectedTaskId, showQuickView, it)
                    }

                    val blockClicked: (ScheduleBlock) -> Unit = {
                        onTimelineItemClick(currentState, date, dateFormats, selectedTaskId, showQuickView, it)
                    }

                    val onItemSwipe: (ScheduleBlock.TaskBlock) -> Unit = { item ->
                        openNoteDetails(fragment, item)
                    }

                    val onItemToggle: (ScheduleBlock.TaskBlock, TaskStatus) -> Unit = { item, status ->
                        changeNoteStatus(item, status)
                    }

                    // Declared as suspend to match the widget's parameter, although the call it
                    // makes posts an action and returns.
                    val onNoteDrag: suspend (Note, LocalDate, LocalTime) -> Unit = { note, newDate, startTime ->
                        moveNoteStartDefault(currentState, date, note, newDate, startTime)
                    }

                    val onItemStartTimeDurationChange: (String, LocalTime, Int, LocalDate) -> Unit =
                        { noteId, newStartTime, durationMinutes, viewedDate ->
                            moveNoteToTime(noteId, newStartTime, durationMinutes, viewedDate)
                        }

                    val onLoadGapTask: (LocalDate, LocalTime) -> Unit = { scheduleDate, time ->
                        scheduleNoteAt(scheduleDate, time)
                    }

                    val onItemStartTimeChange: (Note, LocalTime) -> Unit = { note, startTime ->
                        moveNoteStart(currentState, date, note, startTime)
                    }

                    val onAllDayDrag: (Note) -> Unit = { note ->
                        unscheduleNote(currentState, date, note)
                    }

                    TimeBlockCalendar(
                        currentState,
                        targetDate,
                        formatHour,
                        formatCompact,
                        agendaItemClicked,
                        blockClicked,
                        onItemSwipe,
                        onItemToggle,
                        onNoteDrag,
                        onItemStartTimeDurationChange,
                        onLoadGapTask,
                        onItemStartTimeChange,
                        onAllDayDrag,
                        refreshFlow,
                    )
                }

                // The sheet is composed only while both flags are set; either dismiss path clears
                // both, which removes it on the next recomposition.
                if (showQuickView.value && selectedTaskId.value != null) {
                    QuickViewBottomSheet(
                        selectedTaskId.value!!,
                        quickViewViewModel,
                        { taskId ->
                            dismissQuickView(showQuickView, selectedTaskId, taskId)
                        },
                        {
                            hideQuickView(showQuickView, selectedTaskId)
                        },
                        "calendar",
                    )
                }
            }
        }
    }

    /**
     * Closes the sheet first, then opens the note in the router's current tab; with no router or
     * tab the sheet just closes.
     */
    private fun dismissQuickView(
        showQuickView: MutableState<Boolean>,
        selectedTaskId: MutableState<String?>,
        taskId: String
    ) {
        showQuickView.value = false
        selectedTaskId.value = null
        baseFragment().router?.currentTab?.let { tab ->
            NoteItemFactory.openNote(requireContext(), taskId, tab)
        }
    }

    private fun hideQuickView(showQuickView: MutableState<Boolean>, selectedTaskId: MutableState<String?>) {
        showQuickView.value = false
        selectedTaskId.value = null
    }

    /**
     * Task previews open the quick-view sheet, event previews open the calendar event sheet, and
     * repeating task previews navigate to their route.
     */
    private fun onAgendaItemClick(
        selectedTaskId: MutableState<String?>,
        showQuickView: MutableState<Boolean>,
        it: PreviewItem
    ) {
        when (it) {
            is PreviewItem.TaskPreview -> {
                selectedTaskId.value = it.task.id
                showQuickView.value = true
            }

            is PreviewItem.EventPreview -> {
                showAddWidget(it.instance)
            }

            is PreviewItem.RepeatingTaskPreview -> {
                openPath(RepeatingTaskRoute(it.task.id))
            }
        }
    }

    private fun onTimelineItemClick(
        currentState: TimelineState,
        date: LocalDate,
        dateFormats: LocalizedDateFormats,
        selectedTaskId: MutableState<String?>,
        showQuickView: MutableState<Boolean>,
        block: ScheduleBlock
    ) {
        // Block types map to the same outcomes as the agenda previews, plus reminders, which open
        // a reminder action sheet.
        when (block) {
            is ScheduleBlock.TaskBlock -> {
                selectedTaskId.value = block.task.id
                showQuickView.value = true
            }
            is ScheduleBlock.EventBlock -> {
                showAddWidget(block.instance)
            }
            is ScheduleBlock.RepeatingTaskBlock -> {
                openPath(RepeatingTaskRoute(block.task.id))
            }
            is ScheduleBlock.ReminderBlock -> {
                // Create a temporary TimelineItem.ReminderEntry for the ReminderActionSheet
                val reminderEntry = TimelineItem.ReminderEntry(
                    reminderId = block.reminderId,
                    title = block.label,
                    description = "",
                    startTime = dateFormats.formatTime(block.time),
                    endTime = dateFormats.formatTime(block.time),
                    repeatDays = block.repeatDays.toSet(),
                    date = currentState.selectedDate ?: date,
                    expired = false
                )
                ReminderActionSheet.show(
                    context = requireContext(),
                    route = { openPath(it) },
                    reminder = reminderEntry,
                )
            }
        }
    }

    /**
     * Returns silently when the parent has no router or the router has no current tab.
     */
    private fun openNoteDetails(fragment: TimelineDayFragment, item: ScheduleBlock.TaskBlock) {
        val router = fragment.baseFragment().router ?: return
        val currentTab = router.currentTab ?: return
        NoteItemFactory.openNote(fragment.requireContext(), item.task.id, currentTab)
    }

    private fun changeNoteStatus(item: ScheduleBlock.TaskBlock, newStatus: TaskStatus) {
        viewModel.postAction(TimelineAction.ToggleTaskStatus(
            taskId = item.task.id,
            status = newStatus,
        ))
    }

    /**
     * Logs the analytics event before posting, so the event is recorded even if the view model
     * later rejects the change.
     */
    private fun moveNoteToTime(
        noteId: String,
        newStartTime: LocalTime,
        durationMinutes: Int,
        viewedDate: LocalDate,
    ) {
        logEvent(AnalyticsEvents.timeblockDurationChanged())
        viewModel.postAction(
            TimelineAction.UpdateTaskDuration(
                taskId = noteId,
                newStartTime = newStartTime,
                durationMinutes = durationMinutes,
                viewedDate = viewedDate,
            ),
        )
    }

    /**
     * The new due value is the note's due timestamp passed through withDate with the target day
     * and then withTime with the drop time. Notes without a due timestamp are ignored after the
     * analytics event is logged.
     */
    private fun moveNoteStartDefault(
        currentState: TimelineState,
        date: LocalDate,
        note: Note,
        targetDate: LocalDate,
        startTime: LocalTime
    ) {
        logEvent(AnalyticsEvents.timeblockTaskDragged())
        val dueDate = note.dueTimestamp
            ?.withDate(targetDate)
            ?.withTime(startTime)

        if (dueDate != null) {
            val taskId = note.id
            // The viewed date sent with the action is the state's selected date, or the argument
            // date when the state has none.
            val viewedDate = currentState.selectedDate ?: date
            viewModel.postAction(TimelineAction.RescheduleTask(taskId, dueDate, viewedDate))
        }
    }

    /**
     * Passes null to withTime on the due timestamp, moving the note to the all-day section. A note
     * without a due timestamp posts nothing.
     */
    private fun unscheduleNote(
        currentState: TimelineState,
        date: LocalDate,
        note: Note,
    ) {
        logEvent(AnalyticsEvents.timeblockTimedToAllday())
        val dueDate = note.dueTimestamp
            ?.withTime(null)

        if (dueDate != null) {
            val taskId = note.id
            val viewedDate = currentState.selectedDate ?: date
            viewModel.postAction(TimelineAction.RescheduleTask(taskId, dueDate, viewedDate))
        }
    }

    /**
     * Applies only the new start time through withTime, leaving the date part of the due timestamp
     * as it was before the action is posted.
     */
    private fun moveNoteStart(
        currentState: TimelineState,
        date: LocalDate,
        note: Note,
        startTime: LocalTime
    ) {
        logEvent(AnalyticsEvents.timeblockAlldayToTimed())
        val dueDate = note.dueTimestamp
            ?.withTime(startTime)

        if (dueDate != null) {
            val taskId = note.id
            val viewedDate = currentState.selectedDate ?: date
            viewModel.postAction(TimelineAction.RescheduleTask(taskId, dueDate, viewedDate))
        }
    }

    /**
     * Supplies the hour labels drawn by the calendar, through formatHourTime.
     */
    private fun formatDateLabel(format : LocalizedDateFormats, it: LocalTime): String {
        return format.formatHourTime(it)
    }

    /**
     * Supplies the shorter time labels passed to the calendar, through formatTimeCompact.
     */
    private fun formatTimeLabel(format : LocalizedDateFormats, it: LocalTime): String {
        return format.formatTimeCompact(it)
    }

    /**
     * Tapping a gap schedules a new task at that date and time. Quick add is used only when it is
     * available and the parent is a TimelineScreenFragment. In every other case the app navigates
     * to the task creation route through the router.
     */
    private fun scheduleNoteAt(
        scheduleDate: LocalDate,
        startTime: LocalTime
    ) {
        val parent = (this@TimelineDayFragment.parentFragment as? TimelineScreenFragment)
        if (QuickAddAvailability.isAvailable() && parent != null) {
            parent.openQuickAdd(scheduleDate, startTime)

        } else {
            baseFragment().router?.navigate(
                NoteItemFactory.createTaskForTarget(
                    target = scheduleDate,
                    startTime = startTime
                )
            )
        }
    }
}
