/*
 * Onboarding login state, a single flag that defaults to false.
 */
package com.obnelor.reflog.features.onboarding.pages

data class OnboardingLoginState(val unused: Boolean = false)
