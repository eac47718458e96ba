/*
 * Transient UI effects, such as a snackbar message with an optional undo action.
 */
package app.events

import actions.Action
import app.ui.UiText

sealed class UiEffect : TransientEvent {

    data class ShowSnackbar(val message: UiText, val undo: Action? = null): UiEffect()
}
