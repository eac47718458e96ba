package analytics

import android.app.Activity
import app.logging.Event
import com.obnelor.reflog.ReflogApp

/**
 * The app-wide way to send an analytics event or user property; both go through the logger that
 * ReflogApp holds.
 */
object Analytics {

    fun log(event: Event) {
        event.logEvent()
    }

    fun track(event: Event) {
        log(event)
    }

    /**
     * A null value clears the property.
     */
    fun setUserProperty(key: String, value: Any?) {
        ReflogApp.getInstance().getInitializers().setUserProperty(key, value?.toString())
    }

    fun setProperty(key: String, value: Any?) {
        setUserProperty(key, value)
    }

    /**
     * Called as the main activity is created: reports the user properties read from the device and
     * the app's stores.
     */
    fun attach(activity: Activity) {
        UserPropertyReporter.reportUserProperties(activity)
    }
}
