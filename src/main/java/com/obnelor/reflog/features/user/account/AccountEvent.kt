/*
 * One-shot event from the account view model that makes the screen navigate back.
 */
package com.obnelor.reflog.features.user.account

import app.events.TransientEvent

sealed class AccountEvent: TransientEvent {
    object NavigateBack: AccountEvent()
}
