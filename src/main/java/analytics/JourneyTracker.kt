/*
 * Implements EventLogger on a UserJourneyTracker and keeps only two kinds of call: user properties
 * are stored through putString2 and screen names are passed to setDefaultView, with blank keys or
 * names ignored. Exceptions, custom keys, events and errors are accepted and discarded.
 */
package analytics

import app.logging.Event
import app.logging.EventLogger
import app.journey.UserJourneyTracker
class JourneyTracker(private val journeyLogger: UserJourneyTracker) : EventLogger {
    override fun setUserProperty(key: String, value: String?) {
        if (key.isBlank()) {
            return
        }
        journeyLogger.putString2(key, value)
    }

    override fun logException(exception: Exception) {

    }

    override fun setCustomKey(key: String, value: String) {

    }

    override fun trackScreen(name: String) {
        if (name.isBlank()) {
            return
        }
        journeyLogger.setDefaultView(name)
    }

    override fun logEvent(event: Event) {

    }

    override fun logError(error: String) {

    }
}
