/*
 * Stand-in for the outside web-analytics service that reports the user's properties (that service
 * is not rebuilt). Values are kept until initialize, which ConsentStore calls once usage consent
 * is granted, and then handed on as user properties to the app's own loggers (analytics.Analytics).
 */
package app.analytics

import analytics.Analytics
import android.content.Context
import properties.UserPropertyKey

object WebUserTracker {
    private val pending = LinkedHashMap<String, Any?>()
    private var initialized = false

    @Synchronized
    fun initialize(context: Context) {
        initialized = true
        pending.forEach { (key, value) -> Analytics.setUserProperty(key, value) }
        pending.clear()
    }

    fun track(context: Context) {
        if (!initialized) {
            initialize(context)
        }
    }

    @Synchronized
    fun setUserProperty(key: String, value: Any?) {
        if (initialized) Analytics.setUserProperty(key, value) else pending[key] = value
    }

    fun setUserPropertyInt(key: String, value: Int) = setUserProperty(key, value)

    fun setString(key: String, value: String) = setUserProperty(key, value)

    fun setInt(key: String, value: Int) = setUserProperty(key, value)

    fun setWebUser(isWebUser: Boolean) = setUserProperty(UserPropertyKey.WEB_USER.key, isWebUser)
}
