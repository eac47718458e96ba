/*
 * Actions for the onboarding flow, covering page movement and permission or access status updates.
 */
package com.obnelor.reflog.features.onboarding

import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import com.obnelor.routes.RouterPath
import actions.Action
sealed class OnboardingEvent: Action {
    object Reset: OnboardingEvent()
    data class Initialize(val pages: List<OnboardingPage>): OnboardingEvent()
    object Back: OnboardingEvent()
    data class NextPage(val skip: Boolean): OnboardingEvent()
    /**
     * Not a data class, so two NavigateTo events compare by identity even when their paths match.
     */
    class NavigateTo(val path: RouterPath): OnboardingEvent()

    object Continue: OnboardingEvent()

    data class CalendarStatusUpdate(val permission: Boolean, val hasAccess: Boolean, val trialDaysToOffer: Int?): OnboardingEvent()

    data class CalendarImportUpdate(
        val permission: Boolean,
        val hasAccess: Boolean,
        val freeTrial: Boolean,
        val trialDays: Int? = null
    ): OnboardingEvent()

    data class NotificationPermissionUpdate(val granted: Boolean): OnboardingEvent()
}
