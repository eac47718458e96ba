/*
 * Holds the text pieces postNotification places into a notification's collapsed and expanded
 * views.
 */
package com.obnelor.reflog.data.notification

data class NotificationSlots(
    val subText: CharSequence?,
    val title: CharSequence,
    val contentText: CharSequence?,
    val bigTitle: CharSequence,
    val bigText: CharSequence?
)
