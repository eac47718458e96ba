/*
 * Models the app-lock situations: locking unavailable, no PIN yet, a configured PIN, and a locked
 * screen that also tracks remaining attempts and a wait before the next try.
 */
package com.obnelor.reflog.features.applock

sealed class LockState {
    object Unsupported: LockState()
    object NotSetUp: LockState()

    data class Locked(
            val attemptsLeft: Int,
            val waitTimeInSeconds: Int,
            val pinLength: Int,
            val intervalInSeconds: Int,
            val biometricAllowed: Boolean
    ): LockState()

    data class PinConfigured(
            val pinLength: Int,
            val intervalInSeconds: Int,
            val biometricAllowed: Boolean
    ): LockState()
}
