/*
 * Sets up process-wide services when the app starts. attachBaseContext applies the stored locale
 * before anything else runs. onCreate then stores the instance in the companion, installs the
 * networking and onboarding hooks, and fills the shared logger. It also launches background work
 * for deferred startup, reminders and widgets, and registers ThemeChangeReceiver for configuration
 * changes. Other code reaches the app through the companion, and that access works only after
 * onCreate has set the instance.
 */
package com.obnelor.reflog

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import analytics.FirebaseTracker
import analytics.JourneyTracker
import analytics.PrintTracker
import com.obnelor.reflog.core.db.ReflogDb
import com.obnelor.reflog.core.db.ReflogDbHolder
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.DefaultBaseUrlProvider
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.consent.ConsentStore
import com.obnelor.reflog.data.notification.NotificationChannels
import com.obnelor.reflog.data.notification.NotificationPreferences
import com.obnelor.reflog.data.notification.ReminderNotifier
import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider
import com.obnelor.reflog.features.appwidgets.notifyLocaleChanged
import com.obnelor.reflog.features.appwidgets.notifyTimelineChanged
import com.obnelor.reflog.features.reminders.ReminderAdder
import com.obnelor.reflog.features.user.onboarding.DefaultOnboarding
import com.obnelor.reflog.features.user.onboarding.OnboardingProvider
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.packageVersionName
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import experiments.RemoteConfigSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import locale.LocaleWrapper
import app.logging.CompositeLogger
import app.logging.EventLogger
import app.journey.UserJourneyTracker
import okhttp3.OkHttpClient
import startup.DeferredStartup
import java.util.Locale

open class ReflogApp : Application() {

    /**
     * Stays null until onCreate registers the receiver.
     */
    private var configReceiver: ThemeChangeReceiver? = null
    /**
     * onCreate adds three loggers to this object, and getInitializers returns it typed as
     * EventLogger.
     */
    private val initializers = CompositeLogger()

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }

    val sonificationManager: SonificationManager by lazy {
        SonificationManager(this)
    }

    val versionName: String by lazy {
        packageVersionName()
    }

    /**
     * This runs before onCreate, so every later resource lookup sees the locale from the stored
     * preferences. A null base is passed on as null.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base?.let { LocaleWrapper.wrapWithPreferences(it) })
    }

    // Hook for subclasses to customise the HTTP client builder.
    open fun configureHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }

    companion object ServiceAccessor {
        /**
         * getInstance throws UninitializedPropertyAccessException if it is called before onCreate
         * assigns this.
         */
        private lateinit var instance: ReflogApp

        /**
         * Nothing is cached here, so each read asks ReflogDbHolder again.
         */
        val database: ReflogDb
            get() = ReflogDbHolder.instance.getDatabase()

        fun getInstance(): ReflogApp {
            return instance
        }

        /**
         * Created when the companion is first used, whether or not onCreate has run.
         */
        val component = AppComponent()

        fun appComponent(): AppComponent = component
    }

    /**
     * Called once from onCreate; a subclass can override it to install a different base URL
     * provider.
     */
    open fun setupNetworking() {
        AppUrlProvider.getInstance().setProvider(DefaultBaseUrlProvider())
    }

    open fun registerOnboardingEvents() {
        OnboardingProvider.getInstance().setDelegate(DefaultOnboarding())
    }

    fun getInitializers(): EventLogger {
        return initializers
    }

    fun refreshAppWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        appWidgetManager.notifyTimelineChanged(this)
    }

    /**
     * Rewraps this context in the new locale, then tells the widgets to redraw in that locale.
     */
    fun applyLocale(newLocale: Locale) {
        LocaleWrapper.wrapContext(this, newLocale, false)
        val appWidgetManager = AppWidgetManager.getInstance(this)
        appWidgetManager.notifyLocaleChanged(this)
    }

    override fun onCreate() {
        super.onCreate()

        // This must come first because later steps and ThemeChangeReceiver call getInstance.
        instance = this
        setupNetworking()
        registerOnboardingEvents()
        DateFormatter.initialize(this)
        initializers.addLogger(FirebaseTracker(firebaseAnalytics, FirebaseCrashlytics.getInstance()))
        initializers.addLogger(JourneyTracker(UserJourneyTracker.getInstance()))
        initializers.addLogger(PrintTracker())

        NotificationChannels.createChannels(this)
        RemoteConfigSource.instance.configureFetchSettings()

        ConsentStore.updateFirebaseConsent()

        // Runs on the IO dispatcher after 5000 ms. GlobalScope ties this work to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            delay(5000)
            DeferredStartup.run(this@ReflogApp)
        }

        // No dispatcher is given, so this uses Dispatchers.Default. Reminders are added before the
        // notifications are resent, and that order holds within this coroutine.
        GlobalScope.launch {
            ReminderAdder.addReminders(this@ReflogApp)
            ReminderNotifier(this@ReflogApp, NotificationPreferences.getInstance()).resendNotifications()
        }

        // Refreshes all log widgets 2000 ms after onCreate, independently of the two launches
        // above.
        GlobalScope.launch {
            delay(2000)
            LogsWidgetProvider.updateAllWidgets()
        }

        // Registered at runtime for ACTION_CONFIGURATION_CHANGED only. configReceiver keeps a
        // reference to it.
        val receiver = ThemeChangeReceiver()
        registerReceiver(receiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        configReceiver = receiver
    }
}
