package app.events

import app.actions.Action
import app.text.TextResource

sealed class UiEffect : TransientEvent {

    /**
     * undo defaults to null when no Action accompanies the message.
     */
    data class ShowSnackbar(val message: TextResource, val undo: Action? = null): UiEffect()
}
