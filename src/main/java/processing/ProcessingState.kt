package processing

import app.events.TransientEvent
import app.ui.UiText

/** Whether a screen's long-running work is under way, for the progress dialog that covers it. */
sealed class ProcessingState : TransientEvent {
    object Loading : ProcessingState()

    /** Work ended; a failure may carry the message to show (the server's own error text). */
    class Idle(val error: Boolean = false, val message: UiText? = null) : ProcessingState() {
        companion object {
            fun error(): Idle = Idle(true)

            fun error(message: UiText): Idle = Idle(true, message)
        }
    }
}
