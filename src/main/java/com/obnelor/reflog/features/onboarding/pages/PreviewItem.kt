/*
 * An immutable value pairing a time of day and an item kind with an Int title.
 */
package com.obnelor.reflog.features.onboarding.pages

import java.time.LocalTime

data class PreviewItem(
        val time: LocalTime,
        val kind: OnboardingItem,
        val title: Int
)
