package com.obnelor.reflog.features.whatsnew

import java.time.LocalDate

/**
 * Persisted and event-scoped state snapshot for the [WhatsNewEvaluator].
 *
 * @property lastSeenId Highest sheet id the user has already seen.
 * @property lastShownAt Epoch seconds of the last presentation, or null.
 * @property firstOpenedOn Local date of first launch, or null if never opened.
 * @property minSheetId killswitch number, sheets with lower value invalid
 * @property onboardingComplete Whether onboarding is ready.
 * @property isTranslated Whether translations are ready for the current locale.
 */
internal data class WhatsNewState(
    val lastSeenId: Int,
    val lastShownAt: Long?,
    val firstOpenedOn: LocalDate?,
    val minSheetId: Int,
    val onboardingComplete: Boolean,
    val isTranslated: Boolean,
)
