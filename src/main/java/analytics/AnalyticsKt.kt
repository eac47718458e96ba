package analytics

import app.logging.Event
import com.obnelor.reflog.ReflogApp

/**
 * Sends the event through the app-wide logger from ReflogApp.getInstance().getInitializers().
 */
fun Event.logEvent() {
    ReflogApp.getInstance().getInitializers().logEvent(this)
}

/**
 * The same as [Event.logEvent], in the call form `logEvent(event)`.
 */
@JvmName("logEventOf")
fun logEvent(event: Event) = event.logEvent()
