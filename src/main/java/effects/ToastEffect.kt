package effects

import app.ui.UiText

/** A short message a view model asks its screen to show as a toast. */
sealed class ToastEffect {
    data class Show(val text: UiText) : ToastEffect()
}
