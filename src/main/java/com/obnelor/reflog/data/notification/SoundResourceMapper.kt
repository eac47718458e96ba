/*
 * Maps each AlarmSound constant to its TextResourceIds entry; the when has no else branch, so any
 * new AlarmSound constant breaks compilation until a branch is added here.
 */
package com.obnelor.reflog.data.notification

import com.obnelor.reflog.TextResourceIds
import app.notification2.AlarmSound

/**
 * The suppression silences the compiler warning that inlining a function without lambda parameters
 * gains little.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun AlarmSound.getSoundResId(): Int {
    return when (this) {
        AlarmSound.SIMPLE -> TextResourceIds.simple
        AlarmSound.HIGH_INTENSITY -> TextResourceIds.highIntensity
        AlarmSound.AMBIENT -> TextResourceIds.ambient
        AlarmSound.BELL -> TextResourceIds.bell
        AlarmSound.CHIME -> TextResourceIds.chime
        AlarmSound.JINGLE -> TextResourceIds.jingle
        AlarmSound.DROP -> TextResourceIds.drop
        AlarmSound.PIN_DROP -> TextResourceIds.pinDrop
    }
}
