package loading

import app.events.TransientEvent
import app.ui.UiText

/**
 * Tells the screen to show its progress indicator while a long operation runs, and to hide it
 * again, with a message to show when the operation failed.
 */
sealed class LoadingEvent : TransientEvent {
    object Show : LoadingEvent()

    data class Hide(val message: UiText? = null) : LoadingEvent()
}
