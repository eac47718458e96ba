/*
 * The closed set of actions that drive onboarding: setting up pages, moving between them, calendar
 * and notification permission results, refreshing, and finishing or dismissing the flow.
 */
package com.obnelor.reflog.features.onboarding

import actions.Action
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import com.obnelor.routes.Route

sealed class OnboardingAction: Action {

    data class Initialize(val pages: List<OnboardingPage>): OnboardingAction()

    /**
     * Navigate is a plain class, so two instances with the same route never compare equal.
     */
    class Navigate(val path: Route): OnboardingAction()

    object Retry: OnboardingAction()

    /**
     * The status update carries the trial length to offer. The import update instead records
     * whether a free trial has started.
     */
    data class CalendarStatusUpdate(val permission: Boolean, val hasAccess: Boolean, val trialDaysToOffer: Int?): OnboardingAction()

    data class CalendarImportUpdate(val permission: Boolean, val hasAccess: Boolean, val freeTrial: Boolean, val trialDays: Int? = null): OnboardingAction()

    object Refresh: OnboardingAction()

    data class NotificationPermissionUpdate(val granted: Boolean): OnboardingAction()

    data class NextPage(val skip: Boolean): OnboardingAction()

    object Complete: OnboardingAction()

    object Dismiss: OnboardingAction()
}
