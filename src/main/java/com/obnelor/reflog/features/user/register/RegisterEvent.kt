/*
 * One-off outcomes for the fragment: Done leaves the screen, and Success reports whether the
 * account is new.
 */
package com.obnelor.reflog.features.user.register

import app.events.TransientEvent

sealed class RegisterEvent : TransientEvent {

    object Done : RegisterEvent()

    data class Success(val newUser: Boolean) : RegisterEvent()
}
