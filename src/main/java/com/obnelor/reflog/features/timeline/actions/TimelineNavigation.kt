/*
 * Timeline navigation events sent as Event: either a plain Router path, or a premium feature with
 * its enabled flag and path.
 */
package com.obnelor.reflog.features.timeline.actions

import app.events.subscriptions.Event
import com.obnelor.routes.Router
import premium.PremiumFeature
sealed class TimelineNavigation : Event {
    data class NavigateTo(val path: Router) : TimelineNavigation()

    class OpenFeature(
        val feature: PremiumFeature,
        val isEnabled: Boolean,
        val path: Router
    ) : TimelineNavigation()
}
