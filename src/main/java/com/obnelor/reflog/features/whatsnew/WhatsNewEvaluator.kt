/*
 * Folds the eligibility checks into one decision as an ordered chain, where the first failing gate
 * returns a Skip carrying its reason. The order fixes which reason is reported when several gates
 * fail. For example, an onboarding-incomplete user on an already-seen sheet gets
 * ONBOARDING_INCOMPLETE, not ALREADY_SEEN.
 */
package com.obnelor.reflog.features.whatsnew

import java.time.LocalDate

/**
 * Pure function that folds every eligibility gate into a single [WhatsNewDecision].
 */
internal object WhatsNewEvaluator {


    private fun skipWith(reason: WhatsNewResult) = WhatsNewDecision.Skip(reason)

    /**
     * @param sheet the sheet for this app version, or null if none.
     * @param state snapshot of persisted / event-scoped state.
     * @param launch snapshot of launch-scoped state.
     * @param today the current local date for calendar windows.
     * @param nowSeconds the current epoch seconds for frequency-cap checks.
     */
    fun evaluate(
        sheet: WhatsNewSheet?,
        state: WhatsNewState,
        launch: WhatsNewLaunch,
        today: LocalDate,
        nowSeconds: Long,
    ): WhatsNewDecision {
        if (sheet == null) {
            return skipWith(WhatsNewResult.NO_SHEET)
        }

        // kill switch to abort
        if (sheet.id < state.minSheetId) {
            // For example, with minSheetId 3 a sheet with id 1 is blocked whatever else holds.
            return skipWith(WhatsNewResult.KILL_SWITCH)
        }

        if (!state.onboardingComplete) {
            return skipWith(WhatsNewResult.ONBOARDING_INCOMPLETE)
        }

        if (launch.routed) {
            return skipWith(WhatsNewResult.ROUTED_LAUNCH)
        }

        if (!launch.slotFree) {
            return skipWith(WhatsNewResult.SLOT_TAKEN)
        }

        // Ids are sequential, so an equal or lower id means this sheet or a newer one was already
        // seen.
        if (sheet.id <= state.lastSeenId) {
            return skipWith(WhatsNewResult.ALREADY_SEEN)
        }

        // showFrom is inclusive: on that exact day the sheet can show.
        if (today < sheet.showFrom) {
            return skipWith(WhatsNewResult.NOT_STARTED)
        }

        // showUntil is exclusive: on that day the result is EXPIRED.
        if (today >= sheet.showUntil) {
            return skipWith(WhatsNewResult.EXPIRED)
        }

        // An unknown first-open date is treated as ineligible, and a first open on the cutoff day
        // itself is skipped too.
        if (state.firstOpenedOn == null || state.firstOpenedOn >= sheet.installedBefore) {
            return skipWith(WhatsNewResult.INSTALLED_AFTER_CUTOFF)
        }

        // Once per 30 days
        val lastShownAt = state.lastShownAt
        // The cap is 2,592,000 seconds. A sheet shown 29 days ago gives 2,505,600, which is below
        // the cap, so the result is FREQUENCY_CAP.
        if (lastShownAt != null && nowSeconds - lastShownAt < 30L * 24 * 60 * 60) {
            return skipWith(WhatsNewResult.FREQUENCY_CAP)
        }

        if (!state.isTranslated) {
            return skipWith(WhatsNewResult.UNTRANSLATED)
        }

        // Row lambdas are evaluated here and again in present, so the results can differ between
        // the two calls.
        if (sheet.getAvailableRows().isEmpty()) {
            return skipWith(WhatsNewResult.NO_ROWS)
        }

        return WhatsNewDecision.Show
    }
}
