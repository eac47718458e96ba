/*
 * UI events; ShowSnackbar carries message text and an optional undo Action.
 */
package app.events.subscriptions

import actions.Action
import app.ui.UiText

sealed class UiEvent : Event {

  data class ShowSnackbar(val message: UiText, val undo: Action? = null) : UiEvent()
}
