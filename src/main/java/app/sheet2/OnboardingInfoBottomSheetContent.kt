/*
 * Carries header, body, optional image resource and two button labels for OnboardingInfoSheet.
 */
package app.sheet2

import app.ui.UiText

data class OnboardingInfoBottomSheetContent(
    val header: UiText,
    val info: UiText,
    val image: Int?,
    val positiveCta: UiText,
    val negativeCta: UiText
)
