/*
 * Replaces the display component inside firebase-inappmessaging with gateDisplay and keeps the
 * original in firebaseDisplay. The SDK offers only a setter, so the current component is read by
 * reflection from the first declared field whose type is the display interface. installDisplay
 * must run before a campaign arrives for the gate to take effect.
 */
package com.obnelor.reflog.core.fcm

import android.os.Handler
import android.os.Looper
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.utils.e
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import java.lang.reflect.Field

/**
 * Sits between firebase-inappmessaging and the UI. This swaps FIAM's display component for one
 * that first waits for the launch arbiter, so a campaign shows only once the session is ready.
 */
internal object InAppMessageGate {

    private var firebaseDisplay: FirebaseInAppMessagingDisplay? = null
    private var reportedMissing = false
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val displayFieldLazy: Field? by lazy {
        findDisplayField()?.apply { isAccessible = true }
    }

    /**
     * Posts to the main thread so the arbiter is only touched from there; if several messages
     * arrive before it is ready, requestShow keeps only the latest.
     */
    private val gateDisplay = FirebaseInAppMessagingDisplay { message, callbacks ->
        mainHandler.post {
            LaunchArbiter.instance.requestShow {
                firebaseDisplay?.displayMessage(message, callbacks)
            }
        }
    }

    fun installDisplay() {
        val firebase = FirebaseInAppMessaging.getInstance()
        val current = runCatching {
            displayFieldLazy?.get(firebase) as? FirebaseInAppMessagingDisplay
        }.getOrNull()
        // The identity check makes a repeat call a no-op, so the gate is never stored as
        // firebaseDisplay and never forwards to itself.
        if (current === gateDisplay) {
            return
        }

        // without the display field the gate cannot be installed and campaigns keep FIAM's
        // default display, so report it
        if (current == null) {
            reportMissingDisplay()
            return
        }

        firebaseDisplay = current
        firebase.setMessageDisplayComponent(gateDisplay)
    }

    private fun reportMissingDisplay() {
        // Reports only once per process, however often installDisplay fails.
        if (reportedMissing) {
            return
        }
        reportedMissing = true

        val message = "InAppMessageGate: Firebase display component not found, " +
            "campaigns bypass the launch arbiter"
        e { message }
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException(message))
    }

    fun findDisplayField(): Field? {
        // Returns the first matching field in declaration order, or null if none has the display
        // type.
        for (field in FirebaseInAppMessaging::class.java.getDeclaredFields()) {
            if (FirebaseInAppMessagingDisplay::class.java == field.type) {
                return field
            }
        }
        return null
    }
}
