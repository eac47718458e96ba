/*
 * Turns a note into the ClientState of a pinned-note notification. The extension reads the
 * settings of the "pinned_notes" channel to set the ongoing and cancelable flags, then the second
 * function builds the content and fills in the notification fields.
 */
package app.notes.mapping

import android.content.Context
import com.obnelor.reflog.data.notification.ClientState
import com.obnelor.reflog.data.notification.NotificationChannelType
import com.obnelor.reflog.features.note.PurchaseRoutes
import app.sorting.Project as Board
import app.tasks.Note2
import notes.NoteType
import q7.StatusHelper
import r7.NotificationAction
import r7.NotificationSettings
import r7.NotificationSettingsHelper

fun Note2.buildNotification(context: Context, board: Board?, notificationSettings: NotificationSettings): ClientState {
    val notSettingsObj = NotificationSettingsHelper.channelSettings(notificationSettings, "pinned_notes")
    val isOngoing = notSettingsObj.ongoing
    // The cancel action is offered only when the channel allows it and the note is a pending task;
    // logs and finished tasks never get one.
    val isOngoingCancelable = notSettingsObj.cancelable && type == NoteType.TASK && StatusHelper.isPending(taskStatus)
    return buildNotification(
            this,
            context,
            board,
            isOngoing,
            isOngoingCancelable
    )
}

fun buildNotification(note: Note2, context: Context, board: Board?, isOngoing: Boolean, isOngoingCancelable: Boolean): ClientState {
    val content = NotificationContentBuilder.buildContent(
            context = context,
            note = note,
            board = board
    )

    // The numeric id comes from the note id's string hash, so one note always maps to the same
    // notification, and showing it again replaces the earlier one.
    val id = note.id.hashCode()
    val tag = "note"

    // The note id is passed twice, and the tag and the "pinned_notes" channel match the channel
    // used for the settings lookup; a cancel action, keyed by note id and tag, is added only when
    // isOngoingCancelable is true.
    return ClientState(
            id,
            tag,

            note.id,
            note.id,
            tag,
            "pinned_notes",

            content.title,
            content.description,
            content.summary,

            PurchaseRoutes.noteAction(note.id),
            isOngoing,
            false,
            NotificationChannelType.PINNED_NOTES.priority,
            if (isOngoingCancelable) { NotificationAction(note.id, tag) } else null,
            null,
            false
    )
}
