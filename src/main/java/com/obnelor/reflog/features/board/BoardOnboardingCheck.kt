/*
 * A suspending shortcut that runs the fragment's onboarding helper check on the fragment itself.
 */
package com.obnelor.reflog.features.board

internal suspend fun BoardScreenFragment.runOnboardingCheck() {
    onboardingHelper
        .runOnboardingCheck(this)
}
