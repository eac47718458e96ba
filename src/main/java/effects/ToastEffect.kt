package effects

import app.events.TransientEvent
import app.ui.UiText

/** A short message a view model asks its screen to show as a toast. */
sealed class ToastEffect : TransientEvent {
    data class Show(val text: UiText) : ToastEffect()
}
