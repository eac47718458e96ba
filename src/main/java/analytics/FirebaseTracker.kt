/*
 * Implements EventLogger by forwarding calls to Firebase: user properties and events go to
 * FirebaseAnalytics, while exceptions, custom keys and error text go to Crashlytics. Blank keys,
 * names and error strings are dropped before any Firebase call. trackScreen sends two events
 * through logEvent, so both pass the same blank-name check and the parameter conversion in
 * toBundle. toBundle copies only Int, String, Float, Long, Boolean and Double values and passes
 * any other type to crashOrLog.
 */
package analytics

import android.os.Bundle
import app.logging.Event
import app.logging.EventLogger
import com.obnelor.reflog.utils.crashOrLog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseTracker(private val fa: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics) : EventLogger {
    override fun setUserProperty(key: String, value: String?) {
        if (key.isBlank()) {
            return
        }
        fa.setUserProperty(key, value)
    }

    override fun logException(exception: Exception) {
        crashlytics.recordException(exception)
    }

    override fun setCustomKey(key: String, value: String) {
        if (key.isBlank()) {
            return
        }
        crashlytics.setCustomKey(key, value)
    }

    override fun trackScreen(name: String) {
        if (name.isBlank()) {
            return
        }
        // The raw screen name travels as a parameter here, so it is not shortened.
        logEvent(Event("screen_view").put("screen_name", name))

        // This builds a per-screen event name from the words of the screen name. For example,
        // "Home Screen" becomes "sv_Home_Screen", and any result longer than 40 characters keeps
        // only its first 40.
        var event = name.split(" ").joinToString("_", prefix = "sv_")
        if (event.length > 40) {
            event = event.substring(0, 40)
        }
        logEvent(Event(event))
    }

    override fun logEvent(event: Event) {
        if (event.name.isBlank()) {
            return
        }
        fa.logEvent(event.name, toBundle(event))
    }

    override fun logError(error: String) {
        if (error.isBlank()) {
            return
        }
        crashlytics.log(error)
    }

    private fun toBundle(event: Event): Bundle {
        val bundle = Bundle()
        event.params.entries.forEach {
            if (it.key.isBlank()) {
                return@forEach
            }
            // The value's runtime type picks the Bundle setter. A value of any other type, such as
            // a List, is reported through crashOrLog and is not put into the bundle.
            when (it.value) {
                is Int -> bundle.putInt(it.key, it.value as Int)
                is String -> bundle.putString(it.key, it.value as String)
                is Float -> bundle.putFloat(it.key, it.value as Float)
                is Long -> bundle.putLong(it.key, it.value as Long)
                is Boolean -> bundle.putBoolean(it.key, it.value as Boolean)
                is Double -> bundle.putDouble(it.key, it.value as Double)
                else -> crashOrLog { unsupportedParamMessage(it) }
            }
        }
        return bundle
    }

    private fun unsupportedParamMessage(e: Map.Entry<String, Any>): String {
        return "firebase event params not supported: ${e.key} => ${e.value}"
    }
}
