/*
 * One-off event telling the screen to open password creation with a token.
 */
package com.obnelor.reflog.features.user.password.verify

import app.events.TransientEvent

sealed class VerifyPinEvent: TransientEvent {
    data class OpenCreatePassword(val token: String): VerifyPinEvent()
}
