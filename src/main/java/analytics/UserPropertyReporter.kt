/*
 * Collects facts about the install and the device and sends each one as a string user property
 * through the logger from ReflogApp.getInstance().getInitializers(). Ints and longs are sent in
 * decimal, and booleans are sent as "1" or "0". reportUserProperties is the main entry point: it
 * first ensures the seed properties exist in UserJourneyTracker, then reports trial state, stored
 * values, app-lock mode, quick-add availability, battery optimization, notification status and
 * package details. reportWebUser both sends its value and stores it in the journey tracker.
 */
package analytics

import android.content.Context
import app.journey.UserJourneyTracker
import app.logging.AnalyticsEvent
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.features.applock.AppLockManager
import com.obnelor.reflog.features.applock.LockState
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.utils.isBatteryOptimized
import app.trial.FreeTrialManager as FeatureRegistry

object UserPropertyReporter {
    /**
     * Each pair holds a property key and its largest seed value. The SEED2 keys get 1 or 2, and
     * SEED3 gets 1, 2 or 3.
     */
    private val seedProperties = listOf<Pair<String, Int>>(
        AnalyticsEvent.SEED2_1.key to 2,
        AnalyticsEvent.SEED2_2.key to 2,
        AnalyticsEvent.SEED2_3.key to 2,
        AnalyticsEvent.SEED3.key to 3)

    // Each seed property gets a random value in 1..limit once, then the stored value is reused.
    private fun reportSeedProperties() {
        val tracker = UserJourneyTracker.getInstance()
        for ((key, limit) in seedProperties) {
            // For example, with no stored SEED3 value, random() might pick 2, which is stored as
            // "2" and reported. Later runs read "2" back and report it again.
            val value = tracker.getStringValue(key) ?: (1..limit).random().toString().also { seedValue ->
                tracker.putString2(key, seedValue)
            }

            setStringProperty(key, value)
        }
    }

    fun reportUserProperties(context: Context) {
        reportSeedProperties()
        FeatureRegistry.instance.reportTrialState()

        // Nothing is sent when getLastSyncTime returns null. Otherwise its value, converted with
        // toLong, is sent under both FIRST_OPENED keys.
        UserJourneyTracker.getInstance().getLastSyncTime()?.let {
            setLongProperty(AnalyticsEvent.FIRST_OPENED.key, it.toLong())
            setLongProperty(AnalyticsEvent.FIRST_OPENED_DUMMY.key, it.toLong())
        }

        // The result of getVersionCode is reported unchanged under both DAYS_SINCE_FIRST_OPENED
        // keys.
        val days = UserJourneyTracker.getInstance().getVersionCode()
        setIntProperty(AnalyticsEvent.DAYS_SINCE_FIRST_OPENED.key, days)
        setIntProperty(AnalyticsEvent.DAYS_SINCE_FIRST_OPENED_DUMMY.key, days)

        val state = AppLockManager.DEFAULT.instance.getLockState()
        // The lock state maps to -1 when unsupported, 0 when not set up, and 1 when locked or a
        // PIN is configured. This when has no else branch, so a new LockState subtype stops it
        // from compiling until it is mapped.
        val lockMode = when (state) {
            is LockState.Unsupported -> -1
            is LockState.NotSetUp -> 0
            is LockState.Locked, is LockState.PinConfigured -> 1
        }

        setBooleanProperty(AnalyticsEvent.QUICK_ADD_ACTIVE.key, QuickAddAvailability.isAvailable())

        setIntProperty(AnalyticsEvent.APP_LOCK.key, lockMode)
        setStringProperty(AnalyticsEvent.BATTERY_OPTIMIZATION.key, if (context.isBatteryOptimized()) "on" else "off")

        // The value is 1 only when the task_reminders status is exactly ENABLED; every other
        // status gives 0.
        setIntProperty(AnalyticsEvent.NOTIFICATIONS_ENABLED.key, if (NotificationStatusChecker.getStatus(context, "task_reminders") == NotificationStatusChecker.BlockStatus.ENABLED) 1 else 0)
        setStringProperty(AnalyticsEvent.PACKAGE_NAME.key, context.packageName)
        setStringProperty(AnalyticsEvent.PACKAGE_VERSION_NAME.key, ReflogApp.getInstance().versionName)

    }

    fun setIntProperty(property: String, value: Int) {
        ReflogApp.getInstance().getInitializers().setUserProperty(property, value.toString())
    }

    fun setLongProperty(property: String, value: Long) {
        ReflogApp.getInstance().getInitializers().setUserProperty(property, value.toString())
    }

    fun setStringProperty(property: String, value: String) {
        ReflogApp.getInstance().getInitializers().setUserProperty(property, value)
    }

    fun setBooleanProperty(property: String, value: Boolean) {
        ReflogApp.getInstance().getInitializers().setUserProperty(property, if (value) "1" else "0")
    }

    fun reportWebUser(integer: Int?) {
        // A null argument sends and stores nothing.
        integer?.let {
            AnalyticsEvent.WEB_USER.apply {
                setIntProperty(key, it)
                UserJourneyTracker.getInstance()
                    .putString2(key, it.toString())
            }
        }
    }
}
