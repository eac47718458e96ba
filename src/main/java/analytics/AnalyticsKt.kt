package analytics

import app.logging.Event
import com.obnelor.reflog.ReflogApp

/**
 * Sends the event through the app-wide logger from ReflogApp.instance().eventLogger().
 */
fun Event.logEvent() {
    ReflogApp.instance().eventLogger().logEvent(this)
}
