/*
 * Keeps the stored review-prompt history and the in-memory session, and hands both to ReviewPolicy
 * to decide whether a review prompt may appear. Callers read a verdict through evaluate or decide,
 * call recordShown after a prompt appears, and call recordOutcome after the user answers. Each of
 * these rebuilds a ReviewState from storage on every call, so nothing read from storage is cached.
 * When the review keys were never written, buildReviewState falls back to older values held in
 * journeyLogger. The session lives only as long as this object, which the companion exposes as a
 * lazy singleton.
 */
package com.obnelor.reflog.features.user.review

import com.obnelor.reflog.ReflogApp
import experiments.ExperimentManager
import flags.FeatureFlag
import app.journey.UserJourneyTracker
import settings.data.SettingsStore as AppPreferences
import java.time.ZonedDateTime

class ReviewPrompter(
    private val store: ReviewPreferences,
    private val journeyLogger: AppPreferences,
) {
    /**
     * Per-process flags passed to ReviewPolicy; it is replaced through copy and never changed in
     * place, and only this class can reassign it.
     */
    var session: ReviewSession = ReviewSession()
        private set

    fun setMilestoneBaseline(completedCount: Int) {
        store.putInt(MILESTONE_BASELINE_KEY, completedCount)
    }

    /**
     * Rebuilds the state on each call and always uses a default ReviewConfig, so the thresholds
     * are those defaults; now is in epoch seconds.
     */
    fun evaluate(
        completedCount: Int,
        now: Long = nowEpochSeconds(),
    ): ReviewPrompt {
        return ReviewPolicy.decide(
            state = buildReviewState(completedCount),
            session = session,
            config = ReviewConfig(),
            now = now,
        )
    }

    /**
     * The first call with no stored baseline only records the count and returns false. With a
     * baseline of 20, it returns true once completedCount reaches 30. The baseline is not moved
     * here, so the result stays true until setMilestoneBaseline is called again.
     */
    fun isMilestoneReached(completedCount: Int): Boolean {
        val baseline = store.getInt(MILESTONE_BASELINE_KEY)
        if (baseline == null) {
            setMilestoneBaseline(completedCount)
            return false
        }
        return completedCount >= baseline + 10
    }

    fun recordOutcome(
        outcome: ReviewSentiment,
        at: Long = nowEpochSeconds(),
    ) {
        // buildReviewState reads the stored time only when this string parses back to a
        // ReviewSentiment.
        store.putString(OUTCOME_KEY, outcome.value)
        store.putLong(OUTCOME_AT_KEY, at)
    }

    fun markPromptPending() {
        session = session.copy(paywallDismissed = true)
    }

    fun recordShown(at: Long = nowEpochSeconds()) {
        // Passes 0 completed tasks because only the window fields matter here.
        val state = buildReviewState(0)
        // With no prompts in the current window, a new window starts at at with a count of 1.
        // Otherwise the count goes up by one, and legacy data with no stored window start is
        // anchored at its last shown time.
        if (ReviewPolicy.countShownInWindow(state, at) == 0) {
            store.putLong(WINDOW_START_KEY, at)
            store.putInt(SHOWN_COUNT_KEY, 1)
        } else {
            if (state.windowStart == null) {
                store.putLong(
                    WINDOW_START_KEY,
                    state.lastShownAt ?: at,
                )
            }
            store.putInt(SHOWN_COUNT_KEY, state.shownInWindow + 1)
        }
        store.putLong(LAST_SHOWN_KEY, at)
        // Recorded in the session, which decide and evaluate pass on to ReviewPolicy.
        session = session.copy(askedThisSession = true)
    }

    /**
     * Takes the same inputs as evaluate but with zero completed tasks, and returns ReviewPolicy's
     * BlockReason.
     */
    fun decide(at: Long = nowEpochSeconds()): ReviewCondition? {
        return ReviewPolicy.blockReason(
            state = buildReviewState(0),
            session = session,
            config = ReviewConfig(),
            now = at,
        )
    }

    fun buildReviewState(completedCount: Int): ReviewState {
        // Without stored review data, fall back to the older journey events.
        val firstPromptAt = journeyLogger.getLongValue(LEGACY_FLOW_STARTED_KEY)
            ?.takeIf { it > 0 }
        // If nothing is stored, this falls back to the legacy flow start time; a non-positive
        // legacy value counts as absent.
        val lastShownAt = store.getLong(LAST_SHOWN_KEY) ?: firstPromptAt
        val shownInWindow = store.getInt(SHOWN_COUNT_KEY)
            ?: if (firstPromptAt != null) journeyLogger.getIntValue(LEGACY_FLOW_STARTED_KEY) else 0
        // A stored outcome wins. Otherwise a positive legacy timestamp implies POSITIVE, and that
        // timestamp becomes outcomeAt.
        val positiveAt = journeyLogger.getLongValue(LEGACY_POSITIVE_KEY)?.takeIf { it > 0 }
        val storedOutcome = ReviewSentiment.fromValue(
            store.getString(OUTCOME_KEY),
        )
        return ReviewState(
            completedTasks = completedCount,
            activeDays = journeyLogger.getVersionCode(),
            lastShownAt = lastShownAt,
            windowStart = store.getLong(WINDOW_START_KEY),
            shownInWindow = shownInWindow,
            outcome = storedOutcome ?: if (positiveAt != null) ReviewSentiment.POSITIVE else null,
            outcomeAt = if (storedOutcome != null) store.getLong(OUTCOME_AT_KEY) else positiveAt,
        )
    }

    companion object {
        private const val LAST_SHOWN_KEY = "review_last_shown"
        private const val WINDOW_START_KEY = "review_window_start"
        private const val SHOWN_COUNT_KEY = "review_shown_count"
        private const val OUTCOME_KEY = "review_outcome"
        private const val OUTCOME_AT_KEY = "review_outcome_at"
        private const val MILESTONE_BASELINE_KEY = "review_milestone_baseline"

        private const val LEGACY_FLOW_STARTED_KEY = "in_app_review_flow_started"
        private const val LEGACY_POSITIVE_KEY = "in_app_review_positive_cta"

        /**
         * Built on first access from the application instance.
         */
        val instance: ReviewPrompter by lazy {
            ReviewPrompter(
                store = ReviewPreferences2(ReflogApp.getInstance()),
                journeyLogger = UserJourneyTracker.getInstance(),
            )
        }

        /**
         * Whole seconds since the epoch; every default timestamp in the store uses this unit.
         */
        private fun nowEpochSeconds(): Long = ZonedDateTime.now().toEpochSecond()

        val isTimingV2Enabled: Boolean
            get() = ExperimentManager.isEnabled(FeatureFlag.REVIEW_TIMING_V2)
    }
}
