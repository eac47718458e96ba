/*
 * Builds and draws one day of the time-block timeline. buildScheduleBlocks turns the state's notes
 * that have a time on this date, and the events that start on it, into blocks sorted by start
 * time. allDayItems collects the untimed notes and the events carried over from earlier days.
 * TimeBlockTimeline stacks the optional hint row, the all-day cards and 24 hour rows, and places
 * each block in the row of its start hour. Each hour row records its measured position, and scroll
 * requests on scrollEvents use it to jump to that hour.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.schedule.ScheduleBlock
import app.tasks.Note2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineState
import kotlinx.coroutines.flow.Flow
import notes.ItemStatus
import timeblock.AllDayItem
import java.time.LocalDate
import java.time.LocalTime

/**
 * The minimum height of each hour row. Converted to pixels, it is also the fallback scroll step
 * per hour.
 */
private val HOUR_HEIGHT = 64.dp
/**
 * The length given to a timed note whose duration is missing or shorter than one minute.
 */
private const val DEFAULT_BLOCK_MINUTES = 30L

/** The day's title line; the reorder button shows when the day can be reordered. */
@Composable
fun TimeBlockHeader(title: String, subtitle: String, canReorder: Boolean, onReorder: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
        if (canReorder) {
            TextButton(onClick = onReorder) { Text(stringResource(R.string.timeblock_reorder_title)) }
        }
    }
}

/** The day's timed notes and calendar events as blocks; notes without a time are all-day items. */
fun buildScheduleBlocks(state: TimelineState, date: LocalDate): List<ScheduleBlock> {
    // A note becomes a task block only when it has a timestamp with a time of day on this exact
    // date. Untimed notes go to allDayItems instead.
    val tasks = state.notes.notes.mapNotNull { note ->
        val due = note.timestamp ?: return@mapNotNull null
        val start = due.time ?: return@mapNotNull null
        if (due.date != date) return@mapNotNull null
        // durationSeconds is cut to whole minutes by integer division. For example, 5400 becomes
        // 90, while 45 becomes 0 and so falls back to 30.
        val minutes = note.durationSeconds?.div(60)?.toLong()?.takeIf { it > 0 } ?: DEFAULT_BLOCK_MINUTES
        // Any status other than PENDING counts as finished, so the block's checkbox shows as
        // checked for it.
        ScheduleBlock.TaskBlock(
            id = note.id,
            title = note.title,
            startTime = start,
            endTime = start.plusMinutes(minutes),
            priority = note.priority,
            tags = note.tags.toList(),
            checklistProgress = null,
            isFinished = note.taskStatus != ItemStatus.PENDING,
            note = note,
            verticalIndicatorColor = null,
            projectName = null,
            trueStartTime = start,
            isContinuationSegment = false,
            continuesToNextDay = false
        )
    }
    // Only events that start on this date become timed blocks. An event that runs past midnight
    // ends at LocalTime.MAX here, and each day it continues into lists it as an all-day item.
    val events = state.events.filter { it.occursOn(date) && it.startDate == date }.map { event ->
        ScheduleBlock.EventBlock(
            id = event.id.toString(),
            title = event.title,
            startTime = event.startTime,
            endTime = if (event.endDate == date) event.endTime else LocalTime.MAX,
            priority = null,
            tags = emptyList(),
            event = event
        )
    }
    // sortedBy is stable and tasks come first in the sum, so at an equal start time tasks stay
    // ahead of events.
    return (tasks + events).sortedBy { it.startTime }
}

private fun allDayItems(state: TimelineState, date: LocalDate): List<AllDayItem> {
    // A null timestamp fails the date check, so timestamp.time is only read when a timestamp is
    // present.
    val notes = state.notes.notes.filter { it.timestamp?.date == date && it.timestamp.time == null }
    // These are events that cover this date but began earlier, the complement of the timed events
    // in buildScheduleBlocks.
    val events = state.events.filter { it.occursOn(date) && it.startDate != date }
    return notes.map { AllDayItem.Task(it) } + events.map { AllDayItem.Event(it) }
}

private fun AllDayItem.label(): String = when (this) {
    is AllDayItem.Task -> note.title
    is AllDayItem.Event -> event.title
    is AllDayItem.RepeatingTask -> task.title
}

/**
 * The time-block day: the all-day strip, then one row per hour with the blocks that start in it.
 * A tap on a block opens it, a long press on a task opens the task, the box sets its status, a tap
 * on an empty hour adds a task there, and a time sent on scrollEvents scrolls to its hour.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TimeBlockTimeline(
    state: TimelineState,
    date: LocalDate,
    hourLabel: (LocalTime) -> String,
    shortHourLabel: (LocalTime) -> String,
    onAllDayItemClick: (AllDayItem) -> Unit,
    onBlockClick: (ScheduleBlock) -> Unit,
    onOpenTask: (ScheduleBlock.TaskBlock) -> Unit,
    onStatusChange: (ScheduleBlock.TaskBlock, ItemStatus) -> Unit,
    onNoteDroppedOnDay: suspend (Note2, LocalDate, LocalTime) -> Unit,
    onTimeBlockMoved: (String, LocalTime, Int, LocalDate) -> Unit,
    onSlotClick: (LocalDate, LocalTime) -> Unit,
    onNoteTimeChanged: (Note2, LocalTime) -> Unit,
    onNoteMovedToAllDay: (Note2) -> Unit,
    scrollEvents: Flow<LocalTime>,
    scrollState: ScrollState,
    showGhost: Boolean,
    onAddTimeBlock: () -> Unit,
    onDismissGhost: () -> Unit,
    modifier: Modifier = Modifier
) {
    val hourHeightPx = with(LocalDensity.current) { HOUR_HEIGHT.toPx() }
    // Maps each hour to its measured top offset. It is remembered without a key, so it survives
    // recomposition. It is written from layout callbacks as a plain map, so updates to it trigger
    // no recomposition.
    val hourOffsets = remember { mutableMapOf<Int, Int>() }
    // Keyed on the flow, so a new flow cancels the old collector and starts a new one.
    LaunchedEffect(scrollEvents) {
        // Only the hour of a time is used. For example, 9:45 scrolls to the measured top of the 9
        // row, or to 9 × 64 dp in pixels if that row has not been laid out yet. The measured
        // offset includes the hint and all-day rows above it; the fallback does not.
        scrollEvents.collect { time ->
            scrollState.animateScrollTo(hourOffsets[time.hour] ?: (time.hour * hourHeightPx).toInt())
        }
    }
    val blocks = buildScheduleBlocks(state, date)
    Column(modifier = modifier.verticalScroll(scrollState)) {
        if (showGhost) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onAddTimeBlock, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.timeblock_ghost_add))
                }
                TextButton(onClick = onDismissGhost) { Text(stringResource(R.string.timeblock_ghost_dismiss)) }
            }
        }
        allDayItems(state, date).forEach { item ->
            Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp).clickable { onAllDayItemClick(item) }) {
                Text(item.label(), modifier = Modifier.padding(8.dp))
            }
        }
        // Hours 0 to 23 are always drawn, whether or not they hold blocks.
        for (hour in 0..23) {
            val slot = LocalTime.of(hour, 0)
            // Blocks are grouped by start hour only. A block from 9:45 to 11:00 appears just in
            // the 9 row, which grows past HOUR_HEIGHT to fit its cards.
            val inHour = blocks.filter { it.startTime.hour == hour }
            // A tap anywhere in the row that a card does not consume reports the start of this
            // hour, for example 14:00 for the 14 row.
            Row(
                modifier = Modifier
                    .onGloballyPositioned { hourOffsets[hour] = it.positionInParent().y.toInt() }
                    .fillMaxWidth().heightIn(min = HOUR_HEIGHT).clickable { onSlotClick(date, slot) },
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    if (inHour.isEmpty()) shortHourLabel(slot) else hourLabel(slot),
                    modifier = Modifier.width(56.dp).padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                )
                Column(modifier = Modifier.weight(1f)) {
                    // A tap reports any block, but a long press only acts on task blocks, so
                    // events ignore it.
                    inHour.forEach { block ->
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(end = 8.dp, bottom = 2.dp).combinedClickable(
                                onClick = { onBlockClick(block) },
                                onLongClick = { if (block is ScheduleBlock.TaskBlock) onOpenTask(block) }
                            )
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                if (block is ScheduleBlock.TaskBlock) {
                                    // Checking sets DONE and unchecking sets PENDING. The new
                                    // status is only reported, and the box shows whatever status
                                    // the state delivers next.
                                    Checkbox(
                                        checked = block.isFinished,
                                        onCheckedChange = { checked ->
                                            onStatusChange(block, if (checked) ItemStatus.DONE else ItemStatus.PENDING)
                                        }
                                    )
                                }
                                Column(modifier = Modifier.padding(8.dp)) {
                                    Text(block.title, style = MaterialTheme.typography.bodyMedium)
                                    Text("${hourLabel(block.startTime)} – ${hourLabel(block.endTime)}", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
