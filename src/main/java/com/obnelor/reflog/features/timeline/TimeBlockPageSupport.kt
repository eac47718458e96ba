package com.obnelor.reflog.features.timeline

import actions.Action
import analytics.AnalyticsEvents
import android.view.View
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import app.calendar.CalendarEventInstance
import app.logging.Event as AnalyticsEvent
import app.schedule.ScheduleBlock
import app.tags.MiniTag
import app.tasks.Note2
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseFragmentUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.calendar.access.CalendarSyncError
import com.obnelor.reflog.features.calendar.sync.CalendarTaskSync
import com.obnelor.reflog.features.note.NoteExtras
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.NoteRoute
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.routes.Router
import com.obnelor.routes.RouterPath
import android.content.Context
import due.DueTimestamp
import guard.FeatureGuard
import notes.ItemStatus
import premium.PremiumFeature
import java.time.LocalDate
import java.time.LocalTime

// The names the time-block day page (TimelineScreenFragment2) uses, written on what the timeline
// already has: its page runs on DayTimelineViewModel (TimelineViewModel2) and TimelineState.

/** The page's actions, built from the timeline view model's own actions. */
object TimeBlockActions {
    fun Init(dayView: Boolean, date: LocalDate): TimelineAction = TimelineAction.Initialize(dayView, date)

    fun Reordered(notes: List<Note2>): TimelineAction = TimelineAction.UpdateTimelineOrder(notes)

    fun UpdateStatus(noteId: String, status: ItemStatus): TimelineAction = TimelineAction.ToggleTaskStatus(noteId, status)

    fun UpdateNote(noteId: String, timestamp: DueTimestamp, viewedDate: LocalDate): TimelineAction =
        TimelineAction.RescheduleTask(noteId, timestamp, viewedDate)

    fun MoveTimeBlock(noteId: String, startTime: LocalTime, durationSeconds: Int, date: LocalDate): TimelineAction =
        TimelineAction.UpdateTaskDuration(noteId, startTime, durationSeconds, date)

    val Refresh: TimelineAction get() = TimelineAction.Refresh
}

/**
 * The page's entries: the timeline's entries, with the calendar rows read as the prompt to grant
 * calendar access (a locked summary) and the calendar status banner.
 */
object TimeBlockEntries {
    data class EventEntry(val entry: TimelineEntry.EventInstanceEntry)
    data class CalendarPromptEntry(val date: LocalDate, val source: String, val message: String)
    data class CalendarInfoEntry(val date: LocalDate, val info: CalendarSyncError)

    fun ReminderEntry(
        reminderId: String,
        title: CharSequence,
        description: String,
        metadata: String,
        metaTimestamp: String?,
        tags: Set<MiniTag>,
        date: LocalDate,
        end: Boolean
    ): TimelineEntry.ReminderEntry =
        TimelineEntry.ReminderEntry(reminderId, title, description, metadata, metaTimestamp, tags, date, end)
}

/** The day a page shows: day pages are initialized with it as their start date. */
val TimelineState.date: LocalDate?
    get() = startDate

val TimelineState.calendarEvents: List<CalendarEventInstance>
    get() = events

val TimelineState.entries: List<Any>
    get() = timeline.map {
        when (it) {
            is TimelineEntry.LockedCalendarSummary -> TimeBlockEntries.CalendarPromptEntry(it.date, it.source, it.text)
            is TimelineEntry.CalendarStatus -> TimeBlockEntries.CalendarInfoEntry(it.date, it.state)
            is TimelineEntry.EventInstanceEntry -> TimeBlockEntries.EventEntry(it)
            else -> it
        }
    }

val TimelineViewModel2.stateLiveData: LiveData<TimelineState>
    get() = liveState

fun BaseViewModel<*>.handle(action: Action) = postAction(action)

/** The notes due on the given day, in the order the state holds them. */
fun TimelineViewModel2.notesForDay(date: LocalDate): List<Note2> =
    state().notes.notes.filter { it.timestamp?.date == date }

/** The time-block page's parameters; its completed tasks follow the timeline configuration. */
fun TimelineParams(addTodayItem: Boolean, addTaskToday: Boolean, showCompleted: Boolean, showEmptyState: Boolean): TimelineParams =
    TimelineParams(addTodayItem = addTodayItem, addTaskToday = addTaskToday, addEmptyState = showEmptyState)

fun DateFormatter.hourLabel(time: LocalTime): String = formatTime(time)

fun DateFormatter.shortHourLabel(time: LocalTime): String = formatHour(time)

fun DateFormatter.formatDayTitle(date: LocalDate): String = formatWeekday(date)

fun DateFormatter.formatDate(date: LocalDate): String = formatLongMonthDay(date)

val Note2.schedule: DueTimestamp?
    get() = timestamp

fun DueTimestamp.withStartTime(time: LocalTime?): DueTimestamp? = withTime(time)

val ScheduleBlock.RepeatingTaskBlock.task
    get() = repeatingTask

/** A reminder block has no second line: the reminder sheet shows its title there. */
val ScheduleBlock.ReminderBlock.subtitle: String
    get() = title

val ScheduleBlock.ReminderBlock.time: LocalTime
    get() = startTime

fun TimelineScreenFragment.showQuickAdd(date: LocalDate, time: LocalTime) = showQuickAddOverlay(date, time)

/** Leaves the time-block view for the plain timeline. */
fun TimelineScreenFragment.exitTimeBlock() = showTimelineViewToggle()

fun RouterPath.navigator(): Router? = router

fun RouterPath.pushPath(path: RouterPath) = pushPathToRouter(path)

fun NoteFactory.openTask(context: Context, id: String, router: Router) = openNote(context, id, router)

/** A new task at the tapped day and time. */
fun NoteFactory.newNotePath(date: LocalDate, time: LocalTime): NoteRoute =
    NoteRoute(draft = NoteExtras(date = date, time = time))

fun QuickAddAvailability.isEnabled(): Boolean = isAvailable()

fun FeatureGuard.hasFeature(feature: PremiumFeature): Boolean = isEnabled(feature)

/** Shows the upgrade prompt of a locked feature; refreshState runs once it is unlocked. */
fun FeatureGuard.show(
    view: View?,
    feature: PremiumFeature,
    source: String? = null,
    refreshState: () -> Unit,
    onPurchase: (Boolean) -> Unit
) = guardFeature(view, feature, source = source, onSuccess = refreshState, onUpgrade = onPurchase)

fun CalendarEventSheet.create(context: Context, event: CalendarEventInstance, date: LocalDate, sync: CalendarTaskSync) =
    createSheet(context, event, date, sync)

fun BaseFragmentUtils.register(fragment: BaseRouteFragment, viewModel: BaseViewModel<*>) = bindViewModel(fragment, viewModel)

fun findViewIn(view: View, id: Int): View = view.findViewById(id)

fun AnalyticsEvents.noteDroppedOnDay() = AnalyticsEvent("timeblock_note_dropped_on_day")
fun AnalyticsEvents.timeBlockMoved() = AnalyticsEvent("timeblock_moved")
fun AnalyticsEvents.noteTimeChanged() = AnalyticsEvent("timeblock_note_time_changed")
fun AnalyticsEvents.noteMovedToAllDay() = AnalyticsEvent("timeblock_note_moved_to_all_day")
fun AnalyticsEvents.timeBlockLockDismissed() = AnalyticsEvent("timeblock_lock_dismissed")

/** Time blocking can be tried for free on the current day. */
object TimeBlockPreview {
    fun isPreviewDay(date: LocalDate): Boolean = date == LocalDate.now()
}

/** What a locked day holds: its timed notes and calendar events, and their scheduled minutes. */
fun buildLockedSummary(state: TimelineState, date: LocalDate): TimeBlockLockedSummary {
    val notes = state.notes.notes.filter { it.timestamp?.date == date && it.timestamp.time != null }
    val events = state.events.filter { it.occursOn(date) }
    val minutes = notes.sumOf { (it.durationSeconds ?: 0) / 60L } +
        events.sumOf { java.time.Duration.between(it.start, it.end).toMinutes() }
    return TimeBlockLockedSummary(notes.size + events.size, minutes)
}

/** Covers a locked day: what it holds, a button to unlock time blocking and one to leave it. */
@Composable
fun TimeBlockLockedOverlay(
    date: LocalDate,
    dateLabel: String,
    summary: TimeBlockLockedSummary,
    scrollState: ScrollState,
    onUnlock: () -> Unit,
    onDismiss: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(stringResource(R.string.timeblock_locked_title), style = MaterialTheme.typography.titleMedium)
            Text(dateLabel)
            Text(stringResource(R.string.timeblock_locked_summary, summary.items, summary.scheduledMinutes))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.timeblock_locked_dismiss)) }
                Button(onClick = onUnlock) { Text(stringResource(R.string.timeblock_locked_unlock)) }
            }
        }
    }
}
