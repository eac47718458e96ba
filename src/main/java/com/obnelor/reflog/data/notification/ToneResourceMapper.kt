/*
 * Maps each ToneType constant to its TextResourceIds entry; because the when has no else branch,
 * adding a ToneType constant fails compilation until it is mapped here.
 */
package com.obnelor.reflog.data.notification

import com.obnelor.reflog.TextResourceIds
import app.notification2.ToneType

/**
 * The suppression hides the warning about inlining a function that takes no lambda parameters.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ToneType.getToneResId(): Int {
    return when (this) {
        ToneType.PING -> TextResourceIds.ping
        ToneType.FLICK -> TextResourceIds.flick
        ToneType.OPENING -> TextResourceIds.opening
        ToneType.DOORBELL -> TextResourceIds.doorbell
        ToneType.HERO1 -> TextResourceIds.hero1
        ToneType.HERO2 -> TextResourceIds.hero2
        ToneType.HERO3 -> TextResourceIds.hero3
        ToneType.HERO4 -> TextResourceIds.hero4
        ToneType.MALLET -> TextResourceIds.mallet
    }
}
