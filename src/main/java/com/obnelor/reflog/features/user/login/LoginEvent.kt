/*
 * Declares the one-shot event posted once the post-login sync succeeds.
 */
package com.obnelor.reflog.features.user.login

import app.events.TransientEvent

sealed class LoginEvent: TransientEvent {
    object LoginSucceeded : LoginEvent()
}
