package com.obnelor.reflog.data.notification

import app.notification2.ToneType
import com.obnelor.reflog.R

/**
 * The when has no else branch, so adding a ToneType value will not compile until it is
 * mapped to a raw resource here.
 */
val ToneType.soundResource: Int
    get() = when(this) {
        ToneType.HERO1 -> R.raw.hero1
        ToneType.HERO2 -> R.raw.hero2
        ToneType.HERO3 -> R.raw.hero3
        ToneType.HERO4 -> R.raw.hero4
        ToneType.FLICK -> R.raw.flick
        ToneType.MALLET -> R.raw.mallet
        ToneType.PING -> R.raw.ping
        ToneType.DOORBELL -> R.raw.doorbell
        ToneType.OPENING -> R.raw.opening
    }
