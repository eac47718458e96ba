/*
 * One-shot timeline events: navigate to a route, or open a premium feature's route together with
 * its enabled flag.
 */
package com.obnelor.reflog.features.timeline.actions

import com.obnelor.routes.RouterPath
import app.events.TransientEvent
import premium.PremiumFeature
sealed class TimelineAction : TransientEvent {
    data class NavigateTo(val path: RouterPath): TimelineAction()

    class OpenFeature(val feature: PremiumFeature, val enabled: Boolean, val path: RouterPath): TimelineAction()
}
