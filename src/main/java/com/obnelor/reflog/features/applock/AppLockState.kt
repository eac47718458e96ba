/*
 * Exposes the fields of each LockState variant as plain properties, so callers can read attempts,
 * interval, biometric permission, lock status and PIN length without matching on the subtype.
 * Variants that do not carry a field report 0 or false.
 */
package com.obnelor.reflog.features.applock

/**
 * PinConfigured reports 0 here just as Unsupported and NotSetUp do, so a 0 alone does not mean the
 * user has run out of attempts.
 */
val LockState.attemptsLeft: Int
    get() {
        return when(this) {
            is LockState.Unsupported -> 0
            is LockState.Locked -> this.attemptsLeft
            is LockState.PinConfigured -> 0
            is LockState.NotSetUp -> 0
        }
    }

val LockState.intervalInSeconds: Int
    get() {
        return when(this) {
            is LockState.Unsupported -> 0
            is LockState.Locked -> this.intervalInSeconds
            is LockState.PinConfigured -> this.intervalInSeconds
            is LockState.NotSetUp -> 0
        }
    }

val LockState.isBiometricAllowed: Boolean
    get() {
        return when(this) {
            is LockState.Unsupported -> false
            is LockState.Locked -> this.biometricAllowed
            is LockState.PinConfigured -> this.biometricAllowed
            is LockState.NotSetUp -> false
        }
    }

val LockState.isLocked: Boolean
    get() {
        return when(this) {
            is LockState.Unsupported -> false
            is LockState.Locked -> true
            is LockState.PinConfigured -> false
            is LockState.NotSetUp -> false
        }
    }

val LockState.pinLength: Int
    get() {
        return when(this) {
            is LockState.Unsupported -> 0
            is LockState.Locked -> this.pinLength
            is LockState.PinConfigured -> this.pinLength
            is LockState.NotSetUp -> 0
        }
    }
