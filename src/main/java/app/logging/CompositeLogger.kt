package app.logging

/**
 * Each call goes to every registered logger in insertion order. With none registered, every call
 * does nothing.
 */
class CompositeLogger : EventLogger {

    private val loggers = ArrayList<EventLogger>()

    override fun logString(key: String, value: String?) {
        loggers.forEach { it.logString(key, value) }
    }

    override fun logEvent(event: Event) {
        loggers.forEach { it.logEvent(event) }
    }

    override fun logPair(key: String, value: String) {
        loggers.forEach { it.logPair(key, value) }
    }

    override fun logError(error: String) {
        loggers.forEach { it.logError(error) }
    }

    override fun logMessage(name: String) {
        loggers.forEach { it.logMessage(name) }
    }

    override fun logException(exception: Exception) {
        loggers.forEach { it.logException(exception) }
    }

    /**
     * Duplicates are kept, so a logger added twice gets each call twice, and one removeLogger
     * drops only one copy.
     */
    @Synchronized
    fun addLogger(logger: EventLogger) {
        loggers.add(logger)
    }

    @Synchronized
    fun removeLogger(logger: EventLogger) {
        loggers.remove(logger)
    }
}
