package com.obnelor.reflog.data.notification

import com.obnelor.reflog.R
import notification.NotificationSound

fun NotificationSound.getSoundResource(): Int {
    // This exhaustive when has no else, so a new NotificationSound value won't compile until it
    // gets a raw resource here.
    return when(this) {
        NotificationSound.SIMPLE -> R.raw.ambient_notification
        NotificationSound.HIGH_INTENSITY -> R.raw.alert
        NotificationSound.AMBIENT -> R.raw.ambient
        NotificationSound.BELL -> R.raw.bell
        NotificationSound.CHIME -> R.raw.chime
        NotificationSound.DROP -> R.raw.drop
        NotificationSound.JINGLE -> R.raw.jingle
        NotificationSound.PIN_DROP -> R.raw.pin_drop
    }
}
