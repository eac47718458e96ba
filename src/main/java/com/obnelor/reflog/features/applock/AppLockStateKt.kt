package com.obnelor.reflog.features.applock

/**
 * Only Locked carries a count. Every other state reports 0, the same as a lockout with no attempts
 * left.
 */
val AppLockState.attemptsLeft: Int
    get() {
        return when(this) {
            is AppLockState.Loading -> 0
            is AppLockState.Locked -> this.attemptsLeft
            is AppLockState.Unlocked -> 0
            is AppLockState.Initial -> 0
        }
    }

/**
 * Loading and Initial carry no settings and report 0.
 */
val AppLockState.intervalInSeconds: Int
    get() {
        return when(this) {
            is AppLockState.Loading -> 0
            is AppLockState.Locked -> this.intervalInSeconds
            is AppLockState.Unlocked -> this.intervalInSeconds
            is AppLockState.Initial -> 0
        }
    }

/**
 * Loading and Initial never allow biometrics.
 */
val AppLockState.isBiometricAllowed: Boolean
    get() {
        return when(this) {
            is AppLockState.Loading -> false
            is AppLockState.Locked -> this.biometricAllowed
            is AppLockState.Unlocked -> this.biometricAllowed
            is AppLockState.Initial -> false
        }
    }

val AppLockState.isLocked: Boolean
    get() {
        return when(this) {
            is AppLockState.Loading -> false
            is AppLockState.Locked -> true
            is AppLockState.Unlocked -> false
            is AppLockState.Initial -> false
        }
    }

/**
 * Loading and Initial report 0, which gives no PIN digits.
 */
val AppLockState.pinLength: Int
    get() {
        return when(this) {
            is AppLockState.Loading -> 0
            is AppLockState.Locked -> this.pinLength
            is AppLockState.Unlocked -> this.pinLength
            is AppLockState.Initial -> 0
        }
    }
