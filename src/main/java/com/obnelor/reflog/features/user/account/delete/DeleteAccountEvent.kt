/*
 * The one-off event emitted when account deletion has finished.
 */
package com.obnelor.reflog.features.user.account.delete

import app.events.TransientEvent

sealed class DeleteAccountEvent : TransientEvent {
    object Completed : DeleteAccountEvent()
}
