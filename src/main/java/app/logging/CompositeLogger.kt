/*
 * Fans every logging call out to each registered EventLogger in insertion order, so one instance
 * can stand in for many.
 */
package app.logging

import java.util.concurrent.CopyOnWriteArrayList

class CompositeLogger : EventLogger {

    /**
     * The copy-on-write list lets the forwarding methods iterate a snapshot while loggers are
     * added or removed; a logger added twice receives each call twice.
     */
    private val loggers = CopyOnWriteArrayList<EventLogger>()

    override fun setUserProperty(key: String, value: String?) {
        loggers.forEach { it.setUserProperty(key, value) }
    }

    override fun logEvent(event: Event) {
        loggers.forEach { it.logEvent(event) }
    }

    override fun setCustomKey(key: String, value: String) {
        loggers.forEach { it.setCustomKey(key, value) }
    }

    override fun logError(error: String) {
        loggers.forEach { it.logError(error) }
    }

    override fun trackScreen(name: String) {
        loggers.forEach { it.trackScreen(name) }
    }

    override fun logException(exception: Exception) {
        loggers.forEach { it.logException(exception) }
    }

    @Synchronized
    fun addLogger(logger: EventLogger) {
        loggers.add(logger)
    }

    @Synchronized
    fun removeLogger(logger: EventLogger) {
        loggers.remove(logger)
    }
}
