package com.obnelor.reflog.features.applock

/**
 * Loading and Initial carry no data. Locked adds attempts and wait time to the settings Unlocked
 * also holds.
 */
sealed class AppLockState {
    object Loading: AppLockState()
    object Initial: AppLockState()

    data class Locked(
            val attemptsLeft: Int,
            val waitTimeInSeconds: Int,
            val pinLength: Int,
            val intervalInSeconds: Int,
            val biometricAllowed: Boolean
    ): AppLockState()

    data class Unlocked(
            val pinLength: Int,
            val intervalInSeconds: Int,
            val biometricAllowed: Boolean
    ): AppLockState()
}
