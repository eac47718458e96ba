/*
 * Turns Firebase In-App Messaging callbacks into analytics events named fiam_on_click,
 * fiam_on_dismiss, fiam_on_error and fiam_on_view. Each event is tagged with the campaign id,
 * campaign name and message type. For clicks, the event is logged first, and then the action URL
 * may be resolved into an app route. That route is returned to the caller rather than opened here.
 */
package com.obnelor.reflog.core.fcm

import android.content.Context
import android.net.Uri
import analytics.Analytics
import com.obnelor.reflog.utils.d
import com.obnelor.routes.RouterPath
import deeplink.DeeplinkRouter as DeepLinkResolver
import app.logging.Event as AnalyticsEvent
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks as t_2
import com.google.firebase.inappmessaging.model.Action as a_2
import com.google.firebase.inappmessaging.model.InAppMessage as i_2

object InAppAnalytics {
    /**
     * Missing metadata becomes "Unknown", so every event carries the same three keys.
     */
    private fun buildEvent(name: String, message: i_2): AnalyticsEvent {
        val campaign = message.campaignMetadata
        return AnalyticsEvent(name)
                .put("campaign_id", campaign?.campaignId ?: "Unknown")
                .put("campaign_name", campaign?.campaignName ?: "Unknown")
                .put("message_type", message.messageType?.name ?: "Unknown")
    }

    private fun routeUrl(context: Context, url: String): RouterPath? {
        d { describeUrl(url) }

        return if (url.startsWith("planner_inapp://")) {
            val uri = Uri.parse(url.replace("planner_inapp://", "planner://"))
            DeepLinkResolver.handle(context, uri)
        } else {
            null
        }.also {
            d { describeRoute(it) }
        }
    }

    private fun describeUrl(url: String): String {
        return "Action url: $url"
    }

    private fun describeRoute(route: RouterPath?): String {
        return "routing to: $route"
    }

    /**
     * The click event is logged even when there is no action URL, recorded as "None". The method
     * returns null in that case or when the URL is not routable.
     */
    fun handleClick(context: Context, message: i_2, action: a_2): RouterPath? {
        return buildEvent("fiam_on_click", message)
                .put("action_url", action.actionUrl ?: "None")
                .let {
                    Analytics.log(it)

                    action.actionUrl?.let { url ->
                        routeUrl(context, url)
                    }
                }
    }

    fun logDismiss(message: i_2) {
        Analytics.log(buildEvent("fiam_on_dismiss", message))
    }

    fun logError(message: i_2, error: t_2.InAppMessagingErrorReason) {
        Analytics.log(
                buildEvent("fiam_on_error", message)
                        .put("error_type", error.name)
        )
    }

    fun logImpression(message: i_2) {
        Analytics.log(buildEvent("fiam_on_view", message))
    }
}
