/*
 * Implements AppLockManager as a PIN lock whose whole state lives in a SharedPreferences store
 * that a subclass hands over through setPreferences. The stored keys are the PIN and its length,
 * the lock check interval, the last failure time, the consecutive failure count, a lock countdown
 * timestamp and a biometric flag, all with times in epoch seconds. getPasscodeStatus and
 * getBiometricStatus write these keys. getLockState and isSupported read them to decide whether
 * the app is locked. lock() restarts the countdown only after an unlock or reset has set
 * lockPending. Most methods throw UnsupportedOperationException when isEnabled() is false.
 */
package com.obnelor.reflog.features.applock

import android.content.SharedPreferences
import kotlin.math.abs
import kotlin.math.max
import org.threeten.bp.ZonedDateTime

/**
 * preferences is lateinit, so setPreferences must run before any call made while isEnabled() is
 * true; otherwise the first preference read throws UninitializedPropertyAccessException.
 */
abstract class AbstractAppLocker : AppLockManager {

    companion object {
        private const val PIN_KEY = "app_pin"
        private const val PIN_LENGTH_KEY = "pin_length"
        private const val LOCK_CHECK_INTERVAL_KEY = "lock_check_interval"

        private const val LAST_FAILED_ATTEMPT_TIME_KEY = "last_failed_attempt_time"
        private const val CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY = "consecutive_failed_attempt_count"

        private const val LOCK_COUNTDOWN_KEY = "lock_countdown"

        private const val BIOMETRIC_ENABLED_KEY = "biometric_enabled"

        const val MAX_PIN_LENGTH = 8
    }

    private lateinit var preferences: SharedPreferences

    /**
     * Set by a successful PIN check, by a biometric unlock or by a reset, and cleared by
     * isSupported when it finds the lock active; lock() writes a new countdown only while this is
     * true.
     */
    private var lockPending = false

    // Up to 5 failed attempts are allowed; the count expires 60 seconds after the last failure
    private fun getAttemptsLeft(): Int {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        val timeNow = ZonedDateTime.now().toEpochSecond()

        // With no failure recorded, the default of timeNow - 120 counts as expired and gives 5.
        // Example: 3 failures, the last 45 s ago, gives 5 - 3 = 2; once 60 s have passed it gives
        // 5 again.
        return if (abs(timeNow - preferences.getLong(LAST_FAILED_ATTEMPT_TIME_KEY, timeNow - 120)) >= 60) {
            5
        } else {
            max(0, 5 - preferences.getInt(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY, 0))
        }
    }

    private fun isPinSet(): Boolean {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        val pin = preferences.getString(PIN_KEY, "")
        // getPinLength defaults to -1 when its key is absent, so a missing or non-positive length
        // counts as no PIN.
        return preferences.contains(PIN_KEY) && preferences.contains(PIN_LENGTH_KEY) && !pin.isNullOrBlank() && getPinLength() > 0
    }

    private fun isLockedOut(): Boolean {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        // Without a stored PIN there is nothing to lock, so the app is never reported as locked
        // out.
        if (!preferences.contains(PIN_KEY) || !preferences.contains(PIN_LENGTH_KEY)) {
            return false
        }

        val timeNow = ZonedDateTime.now().toEpochSecond()

        // Locked once more than interval + 2 seconds have passed since the countdown stamp; a
        // missing stamp, which every failed attempt removes, means locked. Example: interval 30
        // and a stamp 33 s old gives 33 > 32, locked; at 32 s it is still open.
        return if (preferences.contains(LOCK_COUNTDOWN_KEY)) {
            abs(timeNow - preferences.getLong(LOCK_COUNTDOWN_KEY, 0)) > getLockCheckInterval() + 2
        } else {
            true
        }
    }

    private fun isBiometricEnabled(): Boolean {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        return preferences.getBoolean(BIOMETRIC_ENABLED_KEY, false)
    }

    private fun getLockCheckInterval(): Int {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        // Defaults to 0 when no timeout was set, so the lock then engages once more than 2 seconds
        // have passed since the countdown stamp.
        return preferences.getInt(LOCK_CHECK_INTERVAL_KEY, 0)
    }

    private fun getPinLength(): Int {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        return preferences.getInt(PIN_LENGTH_KEY, -1)
    }

    private fun resetExpiredFailedAttempts() {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }
        val timeNow = ZonedDateTime.now().toEpochSecond()
        // Only the counter is zeroed; the last failure time stays, and the increment in
        // getPasscodeStatus then starts again from 0.
        if (abs(timeNow - preferences.getLong(LAST_FAILED_ATTEMPT_TIME_KEY, timeNow - 120)) >= 60) {
            preferences.edit().putInt(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY, 0).apply()
        }
    }

    private fun getWaitTimeInSeconds(): Int {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        val timeNow = ZonedDateTime.now().toEpochSecond()

        // A wait is only due after every attempt is used up. Example: 5 failures, the last 20 s
        // ago, gives 0 attempts left and 60 - 20 = 40 s to wait.
        val remaining = getAttemptsLeft()

        if (remaining > 0) {
            // user has attempts left for failed authentication
            return 0
        }

        val diff = abs(timeNow - preferences.getLong(LAST_FAILED_ATTEMPT_TIME_KEY, timeNow - 120))
        return if (diff >= 60) {
            0
        } else {
            (60 - diff).toInt()
        }
    }

    override suspend fun setPasscode(passcode: String): Boolean {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        if (passcode.isBlank()) {
            return false
        }

        // The length rule below is checked after trimming, so "1234 " is accepted and stored as
        // "1234".
        val threadSafePassCode = passcode.trim().toString()

        // only 4 or 6 digit pins are accepted
        if (threadSafePassCode.length != 4 && threadSafePassCode.length != 6) {
            return false
        }

        // Setting a new PIN clears the failure history but keeps the countdown stamp, the interval
        // and the biometric flag.
        preferences.edit().apply {
            putString(PIN_KEY, threadSafePassCode)
            putInt(PIN_LENGTH_KEY, threadSafePassCode.length)
            remove(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY)
            remove(LAST_FAILED_ATTEMPT_TIME_KEY)
            apply()
        }
        return true
    }

    /**
     * Returns false only when the locker is enabled, a PIN is set and the lock is active; in that
     * case lockPending is cleared, so lock() cannot refresh the stamp until the user unlocks.
     */
    override fun isSupported(): Boolean {
        if (!isEnabled()) {
            return true
        }

        if (!isPinSet()) {
            return true
        }

        if (!isLockedOut()) {
            return true
        }

        lockPending = false
        return false
    }

    /**
     * The order of checks matters: unsupported comes first, then no PIN, then locked versus open.
     */
    override fun getLockState(): LockState {
        if (!isEnabled()) {
            return LockState.Unsupported
        }

        if (!isPinSet()) {
            return LockState.NotSetUp
        }

        return if (!isLockedOut()) {
            LockState.PinConfigured(getPinLength(), getLockCheckInterval(), isBiometricEnabled())
        } else {
            LockState.Locked(getAttemptsLeft(), getWaitTimeInSeconds(), getPinLength(), getLockCheckInterval(), isBiometricEnabled())
        }
    }

    override fun setTimeout(timeout: Int) {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        preferences.edit().apply {
            putInt(LOCK_CHECK_INTERVAL_KEY, timeout)
            apply()
        }
    }

    override fun lock() {
        if (!isEnabled()) {
            return
        }

        if (!lockPending) {
            return
        }

        preferences.edit().apply {
            putLong(LOCK_COUNTDOWN_KEY, ZonedDateTime.now().toEpochSecond())
            apply()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        preferences.edit().putBoolean(BIOMETRIC_ENABLED_KEY, enabled).apply()
    }

    /**
     * Each call records its result in the preferences, so the attempts and wait it reports include
     * this attempt.
     */
    override fun getPasscodeStatus(pin: String): UnlockResponse {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        // While a wait is running, the PIN is neither compared nor counted as a failure.
        if (getWaitTimeInSeconds() > 0) {
            return UnlockResponse(success = false, attemptsLeft = getAttemptsLeft(), waitTimeInSeconds = getWaitTimeInSeconds())
        }

        resetExpiredFailedAttempts()

        // The raw input must equal the stored, already trimmed PIN exactly, and its trimmed length
        // must match the stored length.
        val state = (pin == preferences.getString(PIN_KEY, "") && pin.trim().toString().length == getPinLength())

        // On success the failure keys are cleared and the countdown is stamped with now, so
        // isLockedOut turns false. On failure the time is recorded, the count goes up and the
        // stamp is removed, so isLockedOut stays true. Example: a 4th failure within 60 s leaves 1
        // attempt. apply() updates the in-memory values at once, so the reads below see this
        // write.
        preferences.edit().apply {
            if (state) {
                remove(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY)
                remove(LAST_FAILED_ATTEMPT_TIME_KEY)
                putLong(LOCK_COUNTDOWN_KEY, ZonedDateTime.now().toEpochSecond())
            } else {
                putLong(LAST_FAILED_ATTEMPT_TIME_KEY, ZonedDateTime.now().toEpochSecond())
                putInt(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY, preferences.getInt(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY, 0) + 1)
                remove(LOCK_COUNTDOWN_KEY)
            }
            apply()
        }

        return if (state) {
            lockPending = true
            UnlockResponse(success = true)
        } else {
            UnlockResponse(success = false, attemptsLeft = getAttemptsLeft(), waitTimeInSeconds = getWaitTimeInSeconds())
        }
    }

    /**
     * commit() writes the removals synchronously before lockPending is set; the interval and
     * biometric flag are kept.
     */
    override suspend fun resetPasscode() {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        preferences.edit().apply {
            remove(PIN_KEY)
            remove(PIN_LENGTH_KEY)
            remove(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY)
            remove(LOCK_COUNTDOWN_KEY)
            remove(LAST_FAILED_ATTEMPT_TIME_KEY)
            commit()
        }

        lockPending = true
    }

    /**
     * Has the same effect on the stored state as a correct PIN, without comparing any PIN, and
     * always reports success.
     */
    override fun getBiometricStatus(): UnlockResponse {
        if (!isEnabled()) {
            throw UnsupportedOperationException("AppLocker is not supported")
        }

        preferences.edit().apply {
            remove(CONSECUTIVE_FAILED_ATTEMPT_COUNT_KEY)
            remove(LAST_FAILED_ATTEMPT_TIME_KEY)
            putLong(LOCK_COUNTDOWN_KEY, ZonedDateTime.now().toEpochSecond())
            apply()
        }

        lockPending = true

        return UnlockResponse(success = true)
    }

    fun setPreferences(preferences: SharedPreferences) {
        this.preferences = preferences
    }
}
