/*
 * Immutable lock-setup screen state, defaulting to uninitialized and locked, with zeroed Locked
 * status and no new PIN length.
 */
package com.obnelor.reflog.features.applock

data class LockSetupState(
        val initialized: Boolean = false,
        val mode: AppLockState = AppLockState.LOCKED,
        val lockerStatus: LockState = LockState.Locked(0, 0, 0, 0, false),
        val newPinLength: Int? = null
)
