/*
 * Shows the app-unlock screen: a PIN pad, plus a biometric prompt when the lock allows it. When
 * the view is created, it reads the lock state from the shared AppLockManager instance. If the app
 * is locked, it sizes the pad to the PIN length, shows the remaining attempts and wait time, and
 * may start biometrics; otherwise it navigates back. PIN entry and a biometric match both ask the
 * manager for a status, and the screen navigates back only when that status reports success. Every
 * outcome is logged to analytics.
 */
package com.obnelor.reflog.features.applock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.utils.withDelay

class AppUnlockScreen: BaseRouteFragment() {

    /**
     * Assigned in onViewCreated, before verifyPin or the biometric callback can read it.
     */
    private lateinit var appLocker: AppLockManager
    private lateinit var pinComponent: PinComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_app_unlock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinComponent = view.findViewById(R.id.pin_component)

        appLocker = AppLockManager.DEFAULT.instance

        // An exception while reading the lock state is only printed, and the screen stays open.
        try {
            val state = appLocker.getLockState()

            if (state is LockState.Locked) {
                pinComponent.setup(state.pinLength)
                showPinFailure(state.attemptsLeft, state.waitTimeInSeconds)
                if (state.biometricAllowed) {
                    startBiometricAuth()
                }

            } else {
                // Nothing to unlock: leave this screen shortly after it is shown.
                withDelay(30) {
                    routerPath()?.navigateBack()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set after the try block, so an entered PIN still reaches verifyPin even if setup threw.
        pinComponent.pinEntered = { verifyPin(it) }
    }

    private fun showPinFailure(attemptsLeft: Int, waitTimeInSeconds: Int) {
        pinComponent.showAttemptStatus(attemptsLeft, waitTimeInSeconds)
    }

    private fun startBiometricAuth() {
        val manager = BiometricManager.from(requireContext())
        val canAuthenticate = manager.canAuthenticate()

        // Any result other than BIOMETRIC_SUCCESS skips the prompt silently, which leaves the PIN
        // pad as the only way in.
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            val executor = ContextCompat.getMainExecutor(requireContext())
            val biometricPrompt = BiometricPrompt(this, executor, object: BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // A match in the system prompt is not enough to unlock: the manager's
                    // biometricStatus decides, and an unsuccessful status only logs a failure.
                    val status = appLocker.biometricStatus
                    if (status.success) {
                        AnalyticsEvents.applockUnlocked("biometric").logEvent()
                        routerPath()?.navigateBack()
                    } else {
                        AnalyticsEvents.applockUnlockFailure("biometric").logEvent()
                    }
                }

                // Called for each rejected scan while the prompt stays open, so only analytics is
                // recorded.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    AnalyticsEvents.applockUnlockFailure("biometric").logEvent()
                }
            })

            // With confirmation turned off, a passive biometric completes without an extra tap.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(requireContext().getString(R.string.biometric_scan_prompt_title))
                    .setNegativeButtonText(requireContext().getString(R.string.biometric_scan_use_device_credentials))
                    .setConfirmationRequired(false)
                    .build()

            biometricPrompt.authenticate(promptInfo)
        }
    }

    private fun verifyPin(pin: String) {
        try {
            val status = appLocker.getPasscodeStatus(pin)
            if (status.success) {
                AnalyticsEvents.applockUnlocked("PIN").logEvent()
                routerPath()?.navigateBack()
            } else {
                AnalyticsEvents.applockUnlockFailure("PIN").logEvent()
                // The failed status carries the updated attempts and wait time, and clearing the
                // pad readies it for the next entry.
                showPinFailure(status.attemptsLeft, status.waitTimeInSeconds)
                pinComponent.clearPin()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getScreenName(): String = "app unlocker"

    override fun getTitle(context: Context): String = ""

    // MainActivity paused the launch arbiter before it put this screen on; once the screen is gone
    // (unlocked, or nothing to unlock) the launch surfaces it held back may show.
    override fun onDestroy() {
        super.onDestroy()
        LaunchArbiter.instance.resume()
    }

    // Back closes the app instead of skipping the lock.
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return false
    }
}
