/*
 * One-off outcomes that end onboarding, one for exiting and one for finishing.
 */
package com.obnelor.reflog.features.onboarding

import app.events.TransientEvent

sealed class OnboardingNavigation: TransientEvent {
    object ExitAction: OnboardingNavigation()
    object FinishAction: OnboardingNavigation()
}
