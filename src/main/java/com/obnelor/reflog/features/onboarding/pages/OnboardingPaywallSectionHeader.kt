/*
 * Pairs a section header's title text with its bottom margin in pixels.
 */
package com.obnelor.reflog.features.onboarding.pages

import app.ui.UiText

data class OnboardingPaywallSectionHeader(
    val headerTitle: UiText,
    val bottomMarginPx: Int
)
