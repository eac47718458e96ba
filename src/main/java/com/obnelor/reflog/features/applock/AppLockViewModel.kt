/*
 * Drives an app-lock screen by turning incoming actions into calls on AppLockManager and into
 * copies of LockSetupState, and by reporting outcomes as one-off AppLockEffect events. The state
 * keeps the lock status read from the manager next to a screen mode, and most handlers refuse to
 * act while either one says locked. Setting a pin takes three actions in order: StartLockSetup
 * fixes the expected length, StartLockConfirmation stores the first entry, and UpdatePin checks
 * the second entry against it before saving. Reset and save run on an IO context and update state
 * on the main context.
 */
package com.obnelor.reflog.features.applock

import analytics.AnalyticsEvents
import analytics.logEvent
import actions.Action
import app.events.subscriptions.Event
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain

class AppLockViewModel(private val appLocker: AppLockManager) : ValueViewModel<LockSetupState>(LockSetupState()) {

    /**
     * Holds the trimmed first pin entry between StartLockConfirmation and UpdatePin; it is cleared
     * only after a successful save.
     */
    private var pendingPin = ""

    override fun handleAction(action: Action) {
        when (action) {
            is AppLockAction.CheckState -> updateLockState()
            is AppLockAction.Unlock -> verifyPin(action.pin)
            is AppLockAction.StartLockSetup -> startSetup(action.pinLength)
            is AppLockAction.StartLockConfirmation -> onSetupPinEntered(action.pin)
            is AppLockAction.UpdatePin -> confirmPin(action.pin)
            is AppLockAction.UpdateInterval -> updateInterval(action.intervalInSeconds)
            is AppLockAction.AllowBiometric -> setBiometricAllowed(action.allowed)
            is AppLockAction.ResetLock -> resetAppLock()
            is AppLockAction.CancelSetup -> cancelSetup()
        }
    }

    private fun setBiometricAllowed(allowed: Boolean) {
        if (!isInteractionAllowed()) {
            return
        }

        appLocker.setEnabled(allowed)
        val status = appLocker.getLockState()
        setValue {
            this.copy(initialized = true, mode = AppLockState.UNLOCKED, lockerStatus = status)
        }
    }

    private fun isInteractionAllowed(): Boolean {
        // Either signal alone blocks interaction, so a LOCKED mode blocks even when the stored
        // status is no longer Locked.
        return this.value.lockerStatus !is LockState.Locked && this.value.mode != AppLockState.LOCKED
    }

    private fun resetAppLock() {
        if (!isInteractionAllowed()) {
            return
        }

        // The passcode is reset on IO; the status read, state change, event and analytics then run
        // on main. The mode becomes NO_LOCK whatever status the manager then reports.
        launch {
            withIO {
                appLocker.resetPasscode()
                withMain {
                    val status = appLocker.getLockState()
                    setValue { this.copy(mode = AppLockState.NO_LOCK, lockerStatus = status) }
                    postEvent(AppLockEffect.LockResolved)
                    AnalyticsEvents.applockDisabled().logEvent()
                }
            }
        }
    }

    private fun updateLockState() {
        val status = appLocker.getLockState()
        // PinConfigured and Locked both map to LOCKED, so after CheckState any configured pin must
        // be entered again before other actions are accepted.
        val state = when (status) {
            is LockState.Unsupported -> AppLockState.UNSUPPORTED
            is LockState.NotSetUp -> AppLockState.NO_LOCK
            is LockState.PinConfigured -> AppLockState.LOCKED
            is LockState.Locked -> AppLockState.LOCKED
        }

        setValue {
            this.copy(initialized = true, mode = state, lockerStatus = status)
        }
    }

    private fun cancelSetup() {
        // Outside the two setup modes a cancel means leaving the screen, so Finish is posted
        // instead of PinAccepted.
        if (this.value.mode != AppLockState.SETUP_START && this.value.mode != AppLockState.SETUP_CONFIRM) {
            postEvent(AppLockEffect.Finish)
            return
        }

        val status = this.value.lockerStatus
        // The previous mode is restored from the stored status; for any other status the setup
        // mode stays as it is, though PinAccepted is still posted.
        if (status is LockState.PinConfigured) {
            setValue {
                this.copy(mode = AppLockState.UNLOCKED)
            }
        } else if (status is LockState.NotSetUp) {
            setValue {
                this.copy(mode = AppLockState.NO_LOCK)
            }
        }

        postEvent(AppLockEffect.PinAccepted)
    }

    private fun onSetupPinEntered(pin: String) {
        if (!isInteractionAllowed()) {
            return
        }

        // Length is counted on the trimmed pin, so " 1234" with newPinLength 4 passes and stores
        // "1234"; a wrong length, or no length chosen yet, is dropped without any event.
        val length = pin.trim().length
        if (this.value.newPinLength == null || length != this.value.newPinLength) {
            return
        }
        this.pendingPin = pin.trim()
        setValue {
            this.copy(mode = AppLockState.SETUP_CONFIRM)
        }
        postEvent(AppLockEffect.PinAccepted)
    }

    private fun startSetup(pinLength: Int) {
        if (!isInteractionAllowed()) {
            return
        }

        setValue {
            this.copy(mode = AppLockState.SETUP_START, newPinLength = pinLength)
        }
        postEvent(AppLockEffect.PinAccepted)
    }

    private fun verifyPin(pin: String) {
        // No isInteractionAllowed check here, since this is the way out of the locked state; the
        // status is read after the check so it is the one that follows this attempt.
        val resp = appLocker.getPasscodeStatus(pin)
        val status = appLocker.getLockState()

        if (resp.success) {
            setValue {
                this.copy(mode = AppLockState.UNLOCKED, lockerStatus = status)
            }
        } else {
            setValue {
                this.copy(mode = AppLockState.LOCKED, lockerStatus = status)
            }
            postEvent(AppLockEffect.PinUnlockFailed(resp))
        }
    }

    private fun updateInterval(seconds: Int) {
        if (!isInteractionAllowed()) {
            return
        }

        // As with the biometric flag, success marks the state initialized and UNLOCKED, because
        // these handlers only run while interaction is allowed.
        appLocker.setTimeout(seconds)
        val status = appLocker.getLockState()
        setValue {
            this.copy(initialized = true, mode = AppLockState.UNLOCKED, lockerStatus = status)
        }
    }

    private fun confirmPin(pin: String) {
        if (!isInteractionAllowed()) {
            return
        }

        val length = pin.trim().length
        // Length uses the trimmed pin but equality uses the raw one: with pendingPin "1234", the
        // entry "1234 " has length 4 yet differs, so PinMismatch is posted.
        if (this.value.newPinLength == null || length != this.value.newPinLength || pin != pendingPin) {
            postEvent(AppLockEffect.PinMismatch)
            return
        }

        launch {
            withIO {
                // Only a true result counts as saved; anything else reports PinMismatch.
                val changed = appLocker.setPasscode(pin) == true
                withMain {
                    if (!changed) {
                        postEvent(AppLockEffect.PinMismatch)
                        return@withMain
                    }

                    // This status was stored before the save, so it still tells adding a pin apart
                    // from changing one. pendingPin is read for the logged length before it is
                    // cleared.
                    val status = this@AppLockViewModel.value.lockerStatus
                    when (status) {
                        LockState.Unsupported, LockState.NotSetUp -> AnalyticsEvents.applockAdded(pendingPin.length).logEvent()
                        else -> AnalyticsEvents.applockChanged(pendingPin.length).logEvent()
                    }

                    pendingPin = ""

                    // A freshly set pin leaves the app unlocked
                    var updatedStatus = appLocker.getLockState()
                    // Keeps the pin length, interval and biometric flag and drops only the locked
                    // status.
                    if (updatedStatus is LockState.Locked) {
                        updatedStatus = LockState.PinConfigured(
                            updatedStatus.pinLength,
                            updatedStatus.intervalInSeconds,
                            updatedStatus.biometricAllowed
                        )
                    }

                    // Clearing newPinLength makes later confirmation entries fail until
                    // StartLockSetup runs again.
                    setValue {
                        copy(
                            mode = AppLockState.UNLOCKED,
                            lockerStatus = updatedStatus,
                            newPinLength = null
                        )
                    }
                    // PinCleared is posted before PinAccepted.
                    postEvent(AppLockEffect.PinCleared)
                    postEvent(AppLockEffect.PinAccepted)
                }
            }
        }
    }

    /**
     * Inputs handled by handleAction, one branch each.
     */
    sealed class AppLockAction: Action {
        object CheckState : AppLockAction()
        data class AllowBiometric(val allowed: Boolean): AppLockAction()
        data class Unlock(val pin: String): AppLockAction()
        data class UpdateInterval(val intervalInSeconds: Int): AppLockAction()
        data class StartLockConfirmation(val pin: String): AppLockAction()
        data class StartLockSetup(val pinLength: Int): AppLockAction()
        data class UpdatePin(val pin: String): AppLockAction()
        object CancelSetup : AppLockAction()
        object ResetLock : AppLockAction()
    }

    /**
     * One-off events posted to the screen, separate from LockSetupState.
     */
    sealed class AppLockEffect: Event {
        data class PinUnlockFailed(val response: UnlockResponse): AppLockEffect()
        object PinAccepted: AppLockEffect()
        object PinCleared: AppLockEffect()
        object PinMismatch: AppLockEffect()
        object LockResolved: AppLockEffect()
        object Finish: AppLockEffect()
    }
}
