package com.obnelor.reflog.features.note.shared

/**
 * A list row that reports the key of the item it shows (null before the first bind).
 */
interface LoadedNotificationReminders {
    fun getItemKey(): String?
}
