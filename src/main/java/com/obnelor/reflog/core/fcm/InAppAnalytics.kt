package com.obnelor.reflog.core.fcm

import android.content.Context
import android.net.Uri
import analytics.Analytics
import com.obnelor.reflog.utils.d
import com.obnelor.routes.RouterPath
import deeplink.DeepLinkResolver
import events.AnalyticsEvent
import bg.t_2
import og.a_2
import og.i_2

object InAppAnalytics {
    private fun buildEvent(name: String, message: i_2): AnalyticsEvent {
        // Missing campaign or message-type fields are logged as "Unknown" instead of being
        // omitted.
        val campaign = message.a()
        return AnalyticsEvent(name)
                .add("campaign_id", campaign?.a() ?: "Unknown")
                .add("campaign_name", campaign?.b() ?: "Unknown")
                .add("message_type", message.c()?.name ?: "Unknown")
    }

    private fun routeUrl(context: Context, url: String): RouterPath? {
        d { describeUrl(url) }

        return if (url.startsWith("planner_inapp://")) {
            val uri = Uri.parse(url.replace("planner_inapp://", "planner://"))
            DeepLinkResolver.resolve(context, uri)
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
     * The click event is always logged, with "None" when the action has no URL. A route is
     * returned only for a resolvable URL.
     */
    fun handleClick(context: Context, message: i_2, action: a_2): RouterPath? {
        return buildEvent("fiam_on_click", message)
                .add("action_url", action.b() ?: "None")
                .let {
                    Analytics.log(it)

                    action.b()?.let { url ->
                        routeUrl(context, url)
                    }
                }
    }

    fun logDismiss(message: i_2) {
        Analytics.log(buildEvent("fiam_on_dismiss", message))
    }

    fun logError(message: i_2, error: t_2.b_2) {
        Analytics.log(
                buildEvent("fiam_on_error", message)
                        .add("error_type", error.name)
        )
    }

    fun logImpression(message: i_2) {
        Analytics.log(buildEvent("fiam_on_view", message))
    }
}
