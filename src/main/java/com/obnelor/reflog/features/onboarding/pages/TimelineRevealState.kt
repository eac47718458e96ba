/*
 * Holds the timeline reveal page state: it starts loading with no items, and both review flags
 * start false.
 */
package com.obnelor.reflog.features.onboarding.pages

import com.obnelor.reflog.features.timeline.TimelineItem

data class TimelineRevealState(
    val loading: Boolean = true,
    val items: List<TimelineItem> = emptyList(),
    val reviewEligible: Boolean = false,
    val reviewAttempted: Boolean = false
) {
    override fun toString(): String =
        "OnboardingTimelineRevealState(loading=$loading, items=$items, reviewEligible=$reviewEligible, reviewAttempted=$reviewAttempted)"
}
