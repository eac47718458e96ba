package processing

import app.events.TransientEvent

/** Whether a screen's long-running work is under way, for the progress dialog that covers it. */
sealed class ProcessingState : TransientEvent {
    object Loading : ProcessingState()

    class Idle(val error: Boolean = false) : ProcessingState() {
        companion object {
            fun error(): Idle = Idle(true)
        }
    }
}
