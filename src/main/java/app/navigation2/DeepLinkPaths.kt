/*
 * Maps each route path string to a function that turns a Bundle of arguments into that route's
 * destination object, typed only as Any.
 */
package app.navigation2

import android.os.Bundle
import com.obnelor.reflog.features.board.fromBundle as toBoardPath
import com.obnelor.reflog.features.note.fromBundle as toNoteDetails
import com.obnelor.reflog.features.note.unplanned.toUnplannedNotesRoute as toNotesPath
import com.obnelor.reflog.features.note.unplanned.toUnplannedTasksScreen as toUnplannedTasksPath
import com.obnelor.reflog.features.reminders.details.toReminderDetails as toReminderDetailsPath

/**
 * Keys come from RoutePath.path(); if two paths were equal, mapOf would keep only the later
 * handler.
 */
val pathHandlers: Map<String, (Bundle) -> Any> = mapOf(
    RoutePath.NOTE_PATH.path() to Bundle::toNoteDetails,
    RoutePath.REMINDER_PATH.path() to Bundle::toReminderDetailsPath,
    RoutePath.UNPLANNED_TASKS_PATH.path() to Bundle::toUnplannedTasksPath,
    RoutePath.UNPLANNED_NOTES_PATH.path() to Bundle::toNotesPath,
    RoutePath.BOARD_PATH.path() to Bundle::toBoardPath,
)
