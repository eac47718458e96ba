/*
 * A transient event with a single case, Completed, which carries no data.
 */
package com.obnelor.reflog.features.user.password.create

import app.events.TransientEvent

sealed class PasswordEvent: TransientEvent {
    object Completed: PasswordEvent()
}
