/*
 * Defines the two one-off onboarding choices, next and skip, as singleton events.
 */
package com.obnelor.reflog.features.onboarding

import app.events.TransientEvent
sealed class OnboardingOption: TransientEvent {
    object NextOption: OnboardingOption()
    object SkipOption: OnboardingOption()
}
