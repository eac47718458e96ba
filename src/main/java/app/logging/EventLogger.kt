package app.logging

/**
 * Where analytics go: user properties, crash keys, screens, events, errors and exceptions.
 */
interface EventLogger {
    fun setUserProperty(key: String, value: String?)

    fun logException(exception: Exception)

    fun setCustomKey(key: String, value: String)

    fun trackScreen(name: String)

    fun logEvent(event: Event)

    fun logError(error: String)
}
