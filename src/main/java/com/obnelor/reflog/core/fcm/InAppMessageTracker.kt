/*
 * Turns each in-app messaging callback (click, dismiss, error, view) into an analytics event
 * carrying the campaign id, campaign name and message type, with "Unknown" for any missing value.
 * A click also tries to turn its action URL into a route, and a view claims the in-app message
 * surface on the shared launch arbiter.
 */
package com.obnelor.reflog.core.fcm

import android.content.Context
import android.net.Uri
import deeplink.DeeplinkRouter as DeepLinkResolver
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.utils.d
import com.obnelor.routes.RouterPath as Route
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import analytics.logEvent as log
import surfaces.FaqSection
import app.logging.Event as AnalyticsEvent

internal object InAppMessageTracker {
    fun onMessageClicked(context: Context, message: InAppMessage, action: Action): Route? {
        buildEvent("fiam_on_click", message)
            .put("action_url", action.actionUrl ?: "None")
            .log()

        // Null when the action has no URL or when routeUrl rejects it, so the caller gets no route
        // to follow.
        return action.actionUrl?.let { routeUrl(context, it) }
    }

    fun onMessageDismissed(message: InAppMessage) {
        buildEvent("fiam_on_dismiss", message).log()
    }

    fun onMessageError(message: InAppMessage, error: FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason) {
        buildEvent("fiam_on_error", message)
            .put("error_type", error.name)
            .log()
    }

    fun onMessageViewed(message: InAppMessage) {
        // the campaign holds the in-app message surface once FIAM displays it
        LaunchArbiter.instance.claimSurface(FaqSection.IN_APP_MESSAGE)
        buildEvent("fiam_on_view", message).log()
    }

    private fun routeUrl(context: Context, url: String): Route? {
        d { "Action url: $url" }
        val route = if (url.startsWith("taskito_inapp://")) {
            val deepLink = url.replace("taskito_inapp://", "taskito://")
            DeepLinkResolver.handle(context, Uri.parse(deepLink))
        } else {
            null
        }

        d { "routing to: $route" }
        return route
    }

    private fun buildEvent(event: String, message: InAppMessage): AnalyticsEvent {
        return AnalyticsEvent(event)
            .put("campaign_id", message.campaignMetadata?.campaignId ?: "Unknown")
            .put("campaign_name", message.campaignMetadata?.campaignName ?: "Unknown")
            .put("message_type", message.messageType?.name ?: "Unknown")
    }

}
