/*
 * One-shot event telling the screen to open PIN verification with a token.
 */
package com.obnelor.reflog.features.user.password.reset

import app.events.TransientEvent

sealed class ResetEvent: TransientEvent {
    data class OpenVerification(val email: String, val token: String): ResetEvent()
}
