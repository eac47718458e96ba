package com.obnelor.reflog.data.notification

/**
 * Returns a copy shown quietly: not full-screen, priority zero, and no external alarm.
 */
fun NotificationItem.withSilentOverride(): NotificationItem {
    return this.copy(
        fullScreen = false,
        priority = 0,
        externalAlarm = false,
        overrideAllAndShowSilently = true
    )
}
