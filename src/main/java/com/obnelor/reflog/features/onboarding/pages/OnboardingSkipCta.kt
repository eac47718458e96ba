package com.obnelor.reflog.features.onboarding.pages

/**
 * The last row of the onboarding paywall: the button that skips the purchase (paywall_skip).
 */
object OnboardingSkipCta
