/*
 * Stand-in for Firebase In-App Messaging, which no registry serves: the members the app calls.
 * There is no campaign server here, so no message is ever shown; the listeners the activity
 * registers are only kept until it removes them.
 */
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

fun interface FirebaseInAppMessagingClickListener {
    fun messageClicked(message: InAppMessage, action: Action)
}

fun interface FirebaseInAppMessagingDismissListener {
    fun messageDismissed(message: InAppMessage)
}

fun interface FirebaseInAppMessagingImpressionListener {
    fun impressionDetected(message: InAppMessage)
}

fun interface FirebaseInAppMessagingDisplayErrorListener {
    fun displayErrorEncountered(message: InAppMessage, error: FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason)
}

interface FirebaseInAppMessagingDisplayCallbacks {
    enum class InAppMessagingErrorReason { UNSPECIFIED_RENDER_ERROR, IMAGE_FETCH_ERROR, IMAGE_DISPLAY_ERROR, IMAGE_UNSUPPORTED_FORMAT }
}

fun interface FirebaseInAppMessagingDisplay {
    fun displayMessage(message: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks)
}

class FirebaseInAppMessaging private constructor() {
    // With no campaign server nothing arrives to display; the default display shows nothing.
    private var displayComponent: FirebaseInAppMessagingDisplay? = FirebaseInAppMessagingDisplay { _, _ -> }
    private val clickListeners = mutableListOf<FirebaseInAppMessagingClickListener>()
    private val dismissListeners = mutableListOf<FirebaseInAppMessagingDismissListener>()
    private val impressionListeners = mutableListOf<FirebaseInAppMessagingImpressionListener>()
    private val errorListeners = mutableListOf<FirebaseInAppMessagingDisplayErrorListener>()

    fun addClickListener(listener: FirebaseInAppMessagingClickListener) { clickListeners += listener }

    fun addDismissListener(listener: FirebaseInAppMessagingDismissListener) { dismissListeners += listener }

    fun addImpressionListener(listener: FirebaseInAppMessagingImpressionListener) { impressionListeners += listener }

    fun addDisplayErrorListener(listener: FirebaseInAppMessagingDisplayErrorListener) { errorListeners += listener }

    fun setMessageDisplayComponent(display: FirebaseInAppMessagingDisplay?) { displayComponent = display }

    fun removeAllListeners() {
        clickListeners.clear()
        dismissListeners.clear()
        impressionListeners.clear()
        errorListeners.clear()
    }

    companion object {
        private val shared by lazy { FirebaseInAppMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = shared
    }
}
