/*
 * Checks ReviewPolicy.decide against one engaged baseline state, changing one field at a time
 * through `copy`. Each blocking case is expected to yield Skip with its own ReviewCondition. Two
 * boundaries are traced on both sides: a negative answer 59 versus 61 days ago, and a yearly
 * window 300 versus 366 days old.
 */
package com.obnelor.reflog.features.user.review

import org.junit.Assert.assertEquals
import org.junit.Test

class ReviewPolicyTest {

    private val day = 86400L
    /**
     * Placing now at day 1000 keeps every `now - n * day` used below, down to 366 days back,
     * positive.
     */
    private val now = 1000 * day
    private val config = ReviewConfig()
    /**
     * The baseline that yields Ask; every other case starts from it or from a session flag.
     */
    private val engaged = ReviewState(10, 5, null, null, 0, null, null)

    private fun decide(state: ReviewState = engaged, session: ReviewSession = ReviewSession()) =
        ReviewPolicy.decide(state, session, config, now)

    @Test
    fun asksEngagedUsers_andBlocksOnOutcomeCooldownCapAndSession() {
        assertEquals(ReviewPrompt.Ask, decide())
        assertEquals(ReviewPrompt.Skip(ReviewCondition.MIN_COMPLETED), decide(engaged.copy(completedTasks = 4)))
        assertEquals(ReviewPrompt.Skip(ReviewCondition.ALREADY_POSITIVE), decide(engaged.copy(outcome = ReviewSentiment.POSITIVE)))
        // a negative answer pauses for 60 days, then asking may resume
        val negative = engaged.copy(outcome = ReviewSentiment.NEGATIVE, outcomeAt = now - 59 * day)
        assertEquals(ReviewPrompt.Skip(ReviewCondition.NEGATIVE_PAUSE), decide(negative))
        assertEquals(ReviewPrompt.Ask, decide(negative.copy(outcomeAt = now - 61 * day)))
        // A paywall dismissed in this session blocks the prompt even for the engaged baseline.
        assertEquals(ReviewPrompt.Skip(ReviewCondition.PAYWALL_DISMISSED), decide(session = ReviewSession(paywallDismissed = true)))
        // Shown once, nine days ago, still falls inside the cooldown.
        assertEquals(ReviewPrompt.Skip(ReviewCondition.COOLDOWN), decide(engaged.copy(lastShownAt = now - 9 * day, shownInWindow = 1)))
        // Three showings inside a window that began 300 days ago reach the cap, with the last
        // showing 20 days back.
        val capped = engaged.copy(lastShownAt = now - 20 * day, windowStart = now - 300 * day, shownInWindow = 3)
        assertEquals(ReviewPrompt.Skip(ReviewCondition.YEARLY_CAP), decide(capped))
        // the yearly count lapses once its window is older than a year
        assertEquals(ReviewPrompt.Ask, decide(capped.copy(windowStart = now - 366 * day)))
    }
}
