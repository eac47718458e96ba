/*
 * The call forms QuickView.kt is written in, pointed at what stands: the view model's uiState /
 * loadTask / changeNoteStatus / changeChecklistItemStatus, QuickViewUiState.Loaded's note and
 * board, Note2's description and priority, the analytics events' names, the status sounds
 * (app.notes.mapping.playStatusSound) and the date formatting of a due timestamp.
 */
package com.obnelor.reflog.features.quickview

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import analytics.AnalyticsEvents
import app.checklist.ChecklistItem2
import app.checklist.Checklist2
import app.notes.mapping.playStatusSound
import app.sorting.Project
import app.tasks.Note2
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.utils.DateFormatter
import due.DueTimestamp
import kotlinx.coroutines.flow.StateFlow
import notes.ItemStatus
import priority.Priority

val QuickViewViewModel.state: StateFlow<QuickViewUiState> get() = uiState

fun QuickViewViewModel.load(taskId: String) = loadTask(taskId)

fun QuickViewViewModel.setStatus(note: Note2, newStatus: ItemStatus) = changeNoteStatus(note, newStatus)

fun QuickViewViewModel.updateItemStatus(
    item: ChecklistItem2,
    newStatus: ItemStatus,
    noteId: String,
    checklist: Checklist2?
) = changeChecklistItemStatus(item, newStatus, noteId, checklist)

val QuickViewUiState.Loaded.noteValue: Note2 get() = note

val QuickViewUiState.Loaded.project: Project? get() = board

/** The note's body text (Note2 calls it description). */
val Note2.body: String get() = description

val Note2.priorityLevel: Priority get() = priority

fun AnalyticsEvents.quickViewOpened(source: String) = taskQuickViewOpened(source)

fun AnalyticsEvents.quickViewEditClicked() = editClickedQuickView()

/** The sound of a task's status change, as the lists play it. */
fun playStatusChangeSound(status: ItemStatus, sonificationManager: SonificationManager) =
    status.playStatusSound(sonificationManager)

/** A checklist item's status change plays the same status sound. */
fun playChecklistStatusSound(status: ItemStatus, sonificationManager: SonificationManager) =
    status.playStatusSound(sonificationManager)

/** The timestamp itself; the sheet hands it on to [formatTimestamp]. */
val DueTimestamp.value: DueTimestamp get() = this

/** The relative date ("Today", "Tomorrow", a date), followed by the time when the task has one. */
fun DateFormatter.formatTimestamp(context: Context, timestamp: DueTimestamp): String {
    val date = formatRelativeDate(context, timestamp.date)
    return timestamp.time?.let { "$date, ${formatTime(it)}" } ?: date
}

/** The sheet's theme colours: the Material 3 colour scheme (`AppTheme.colors`). */
object QuickViewTheme {
    val colors: ColorScheme
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme
}
