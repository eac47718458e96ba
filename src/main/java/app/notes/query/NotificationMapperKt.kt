package app.notes.query

import android.content.Context
import app.notification2.NotificationDoneAction
import app.notification2.NotificationOptionLoader
import app.notification2.NotificationSettings
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.isPending
import com.obnelor.reflog.data.notification.NotificationItem
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.features.note.NoteItemFactory

fun Note2.toNotification(context: Context, project: Project?, notificationSettings: NotificationSettings): NotificationItem {
    val option = NotificationOptionLoader.loadOption(notificationSettings, "pinned_notes")
    // The done action is shown only for pending tasks, and only when the pinned_notes option
    // enables it.
    val showDone = this.type == ItemType.TASK && this.taskStatus.isPending()
    return this.buildNotification(context, project, pinned = option.pinned, showDone = option.done && showDone)
}

fun Note2.buildNotification(context: Context,
    project: Project?,
    pinned: Boolean, showDone: Boolean): NotificationItem {
    val content = NoteNotificationText.buildContent(context, this, project)

    // Positional arguments after the named ones must stay in the constructor's parameter order.
    return NotificationItem(
        id = this.id.hashCode(),
        tag = "note",
        itemId = this.id,
        originalId = this.id,
        channelId = "note",
        categoryId = "pinned_notes",
        title = content.title,
        detail = content.description,
        summary = content.summary,
        link = NoteItemFactory.createReference(this.id),
        pinned = pinned,
        false,
        importance = NotificationType.PINNED_NOTES.importance,
        doneAction = if (showDone) NotificationDoneAction(this.id, "note") else null,
        null,
        false
    )
}
