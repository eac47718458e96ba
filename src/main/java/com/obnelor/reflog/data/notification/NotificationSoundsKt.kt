package com.obnelor.reflog.data.notification

import app.notification.NotificationSound
import com.obnelor.reflog.R

/**
 * The when has no else branch, so adding a NotificationSound value will not compile until it is
 * mapped to a raw resource here.
 */
val NotificationSound.soundResource: Int
    get() = when(this) {
        NotificationSound.HERO1 -> R.raw.hero1
        NotificationSound.HERO2 -> R.raw.hero2
        NotificationSound.HERO3 -> R.raw.hero3
        NotificationSound.HERO4 -> R.raw.hero4
        NotificationSound.FLICK -> R.raw.flick
        NotificationSound.MALLET -> R.raw.mallet
        NotificationSound.PING -> R.raw.ping
        NotificationSound.DOORBELL -> R.raw.doorbell
        NotificationSound.OPENING -> R.raw.opening
    }
