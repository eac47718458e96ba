/*
 * Holds onboarding progress; pageCount is taken from pages whenever an instance, including a copy,
 * is built.
 */
package com.obnelor.reflog.features.onboarding

import com.obnelor.reflog.features.onboarding.pages.OnboardingPage

data class OnboardingState(
        val initialized: Boolean = false,
        val pages: List<OnboardingPage> = emptyList(),
        val currentPage: Int = 0
) {
    val pageCount: Int = pages.size
}
