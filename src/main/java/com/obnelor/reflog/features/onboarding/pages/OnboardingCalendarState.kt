/*
 * Immutable snapshot the calendar onboarding page draws from; with all defaults, it shows the
 * import button without a spinner.
 */
package com.obnelor.reflog.features.onboarding.pages

data class OnboardingCalendarState(
    val hasPermission: Boolean = false,
    val featureAvailable: Boolean = false,
    val trialDaysToOffer: Int? = null,
    val hasFreeTrialStarted: Boolean = false,
    val trialDays: Int? = null,
    val imported: Boolean = false,
    val loading: Boolean = false,
    val gotoNext: Boolean = false
)
