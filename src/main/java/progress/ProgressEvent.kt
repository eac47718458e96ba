package progress

import app.events.subscriptions.Event

/**
 * A screen's long-running work, for the progress dialog that covers it: Started shows it, Done
 * hides it and carries the message to show, if any.
 */
sealed class ProgressEvent : Event {
    object Started : ProgressEvent()

    class Done(val message: String? = null) : ProgressEvent() {
        companion object {
            fun create(message: String): Done = Done(message)
        }
    }
}
