/*
 * Holds what is needed to post one notification: identifiers (id, tag, group, channel), display
 * text, an optional navigation path, optional done and snooze actions, and display flags. The last
 * three fields have defaults, so callers may omit them.
 */
package com.obnelor.reflog.data.notification

import com.obnelor.routes.RouterPath
import app.notification.NotificationDoneAction
import app.notification.NotificationSnoozeAction
import app.ui.UiText
data class NotificationItem(
    val id: Int,
    val tag: String,
    val itemId: String,
    val entityId: String,
    val group: String,
    val channelId: String,

    val title: UiText,
    val content: UiText,
    val summaryText: UiText?,

    val path: RouterPath?,
    val pinned: Boolean,
    val fullScreen: Boolean,
    val priority: Int,
    val done: NotificationDoneAction?,
    val snooze: NotificationSnoozeAction?,
    val externalAlarm: Boolean,
    val overrideAllAndShowSilently: Boolean = false,
    val slots: NotificationSlots? = null,
    val alarmDescription: UiText? = null
)
