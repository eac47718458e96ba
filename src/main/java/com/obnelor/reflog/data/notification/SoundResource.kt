package com.obnelor.reflog.data.notification

import com.obnelor.reflog.R
import app.notification2.AlarmSound

fun AlarmSound.getSoundResource(): Int {
    // This exhaustive when has no else, so a new AlarmSound value won't compile until it
    // gets a raw resource here.
    return when(this) {
        AlarmSound.SIMPLE -> R.raw.ambient_notification
        AlarmSound.HIGH_INTENSITY -> R.raw.alert
        AlarmSound.AMBIENT -> R.raw.ambient
        AlarmSound.BELL -> R.raw.bell
        AlarmSound.CHIME -> R.raw.chime
        AlarmSound.DROP -> R.raw.drop
        AlarmSound.JINGLE -> R.raw.jingle
        AlarmSound.PIN_DROP -> R.raw.pin_drop
    }
}
