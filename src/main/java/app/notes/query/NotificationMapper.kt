/*
 * Builds the pinned-note NotificationItem for a note. toNotification reads the "pinned_notes"
 * channel option and works out the pinned flag and whether a done action belongs. It passes both
 * to buildNotification, which takes the title, description and summary from NoteNotificationText
 * and fills in the item's ids, channel and route.
 */
package app.notes.query

import android.content.Context
import app.notification.ChannelSettingsLoader
import app.notification.NotificationDoneAction
import app.notification.NotificationSettings
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.isPending
import com.obnelor.reflog.data.notification.NotificationItem
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.features.note.NoteFactory

fun Note2.toNotification(context: Context, project: Project?, notificationSettings: NotificationSettings): NotificationItem {
    // The same channel id is written into the item below, so the option read here matches the
    // channel the notification is posted on.
    val option = ChannelSettingsLoader.load(notificationSettings, "pinned_notes")
    // The done action is shown only for pending tasks, and only when the pinned_notes option
    // enables it.
    val showDone = this.type == ItemType.TASK && this.taskStatus.isPending
    return this.buildNotification(context, project, pinned = option.pinned, showDone = option.done && showDone)
}

/**
 * The numeric id is the hash of the note id's string, so a given note always gets the same id and
 * the "note" tag each time it is built.
 */
fun Note2.buildNotification(context: Context,
    project: Project?,
    pinned: Boolean, showDone: Boolean): NotificationItem {
    val content = NoteNotificationText.buildContent(context, this, project)

    // Positional arguments after the named ones must stay in the constructor's parameter order.
    return NotificationItem(
        id = this.id.hashCode(),
        tag = "note",
        itemId = this.id,
        entityId = this.id,
        group = "note",
        channelId = "pinned_notes",
        title = content.title,
        content = content.description,
        summaryText = content.summary,
        path = NoteFactory.createNoteById(this.id),
        pinned = pinned,
        false,
        priority = NotificationType.PINNED_NOTES.priority,
        done = if (showDone) NotificationDoneAction(this.id, "note") else null,
        null,
        false
    )
}
