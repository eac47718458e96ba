/*
 * Pairs a section header's title image with its bottom margin in pixels.
 */
package com.obnelor.reflog.features.onboarding.pages

import utils.ImageResource

data class OnboardingPaywallSectionHeader(
    val title: ImageResource,
    val bottomMarginPx: Int
)
