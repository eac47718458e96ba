/*
 * Checks WhatsNewEvaluator.evaluate for one sheet against a baseline state. The baseline is shown
 * on the first day of the sheet's window. Each variant changes one input and expects Skip with a
 * specific WhatsNewResult.
 */
package com.obnelor.reflog.features.whatsnew

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class WhatsNewEvaluatorTest {

    /**
     * Sheet 2 is shown from 1 December 2026 until 1 February 2027, only to users first opened
     * before 25 November 2026.
     */
    private val sheet = WhatsNewSheet(
        id = 2, title = 1, rows = listOf(WhatsNewRow(1, 1, 1)),
        showFrom = LocalDate.of(2026, 12, 1), showUntil = LocalDate.of(2027, 2, 1),
        installedBefore = LocalDate.of(2026, 11, 25), asksForRating = true, subtitle = null,
    )
    private val state = WhatsNewState(
        lastSeenId = 1, lastShownAt = null, firstOpenedOn = LocalDate.of(2026, 1, 1),
        minSheetId = 0, onboardingComplete = true, isTranslated = true,
    )
    private val launch = WhatsNewLaunch(false, true)
    /**
     * `now` is passed in seconds; day 100 is used so that the 29-day offset below stays positive.
     */
    private val day = 24 * 60 * 60L

    private fun decide(s: WhatsNewState = state, today: LocalDate = LocalDate.of(2026, 12, 1), now: Long = 100 * day) =
        WhatsNewEvaluator.evaluate(sheet, s, launch, today, now)

    @Test
    fun showsOnceInItsWindow_toUsersInstalledBeforeTheCutoff() {
        assertEquals(WhatsNewDecision.Show, decide())
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.NOT_STARTED), decide(today = LocalDate.of(2026, 11, 30)))
        // The end date itself already counts as expired, so `showUntil` is exclusive.
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.EXPIRED), decide(today = LocalDate.of(2027, 2, 1)))
        // A last seen id equal to the sheet's id means the sheet was already seen.
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.ALREADY_SEEN), decide(state.copy(lastSeenId = 2)))
        // A minimum sheet id above 2 switches this sheet off.
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.KILL_SWITCH), decide(state.copy(minSheetId = 3)))
        // A missing first-open date counts as installed after the cutoff.
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.INSTALLED_AFTER_CUTOFF), decide(state.copy(firstOpenedOn = null)))
        // A sheet shown 29 days before `now` is still within the frequency cap.
        assertEquals(WhatsNewDecision.Skip(WhatsNewResult.FREQUENCY_CAP), decide(state.copy(lastShownAt = 100 * day - 29 * day)))
    }
}
