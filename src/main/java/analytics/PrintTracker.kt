/*
 * Implements EventLogger by writing each call as one text message that starts with "PrintLogger:"
 * and names the call. Exceptions and errors go through e, and the other four calls go through d.
 * Each message is built inside a lambda, so its string is only produced if the helper runs that
 * lambda. Nothing is filtered, so blank keys and names are printed as they are, and a null user
 * property value appears as "null".
 */
package analytics

import app.logging.Event
import app.logging.EventLogger
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e

class PrintTracker : EventLogger {
    private val tag = "PrintLogger"

    override fun setUserProperty(key: String, value: String?) {
        d { userPropertyMessage(key, value) }
    }

    override fun logException(exception: Exception) {
        e { exceptionMessage(exception) }
    }

    override fun setCustomKey(key: String, value: String) {
        d { customKeyMessage(key, value) }
    }

    override fun trackScreen(name: String) {
        d { screenMessage(name) }
    }

    override fun logEvent(event: Event) {
        d { eventMessage(event) }
    }

    override fun logError(error: String) {
        e { errorMessage(error) }
    }

    private fun userPropertyMessage(key: String, value: String?): String {
        return "$tag: setUserProperty - $key: $value"
    }

    private fun customKeyMessage(key: String, value: String): String {
        return "$tag: logCustomKey - $key: $value"
    }

    private fun screenMessage(name: String): String {
        return "$tag: trackScreen - $name"
    }

    private fun eventMessage(event: Event): String {
        return "$tag: logEvent - $event"
    }

    private fun errorMessage(error: String): String {
        return "$tag: logError - $error"
    }

    private fun exceptionMessage(exception: Exception): String {
        return "$tag: logException - $exception"
    }
}
