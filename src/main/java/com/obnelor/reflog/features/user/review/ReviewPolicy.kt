/*
 * Pure rules for review prompts. isWithinSession checks timing and readiness. decide applies the
 * blocking conditions from blockReason and then the minimum-usage thresholds. The day-based limits
 * multiply days by 86400, so these timestamps are in seconds.
 */
package com.obnelor.reflog.features.user.review

object ReviewPolicy {
    /** @param active whether review conditions are currently met. */
    fun isWithinSession(
        sessionStart: Long,
        lastReviewTime: Long,
        now: Long,
        active: Boolean
    ): Boolean {
        // Example: with active true, sessionStart 1000, lastReviewTime 1000 and now 4500, the
        // result is true; with now 5000 it is false.
        return active && sessionStart <= lastReviewTime && now - lastReviewTime < 4_000L
    }

    fun decide(
        state: ReviewState,
        session: ReviewSession,
        config: ReviewConfig,
        now: Long
    ): ReviewPrompt {
        // Block reasons take priority, so MIN_COMPLETED is reported only when nothing else blocks.
        blockReason(state, session, config, now)?.let { return ReviewPrompt.Skip(it) }
        if (state.completedTasks < config.minCompleted) return ReviewPrompt.Skip(ReviewCondition.MIN_COMPLETED)
        if (state.activeDays < config.minActiveDays) return ReviewPrompt.Skip(ReviewCondition.MIN_ACTIVE_DAYS)
        return ReviewPrompt.Ask
    }

    fun countShownInWindow(state: ReviewState, now: Long): Int {
        // Falls back to lastShownAt; with neither set, nothing counts.
        val windowStart = state.windowStart ?: state.lastShownAt ?: return 0
        // Once more than 365 days have passed since the window start, the stored count no longer
        // applies.
        if (now - windowStart > 365L * 86400) return 0
        return state.shownInWindow
    }

    fun blockReason(
        state: ReviewState,
        session: ReviewSession,
        config: ReviewConfig,
        now: Long
    ): ReviewCondition? {
        // A positive outcome blocks permanently; a negative one blocks only during the pause, and
        // not at all without outcomeAt.
        if (state.outcome == ReviewSentiment.POSITIVE) return ReviewCondition.ALREADY_POSITIVE
        if (state.outcome == ReviewSentiment.NEGATIVE) {
            state.outcomeAt?.let { outcomeAt ->
                if (now - outcomeAt < config.negativePauseDays * 86400L) return ReviewCondition.NEGATIVE_PAUSE
            }
        }
        if (session.askedThisSession) return ReviewCondition.ASKED_THIS_SESSION
        if (session.paywallDismissed) return ReviewCondition.PAYWALL_DISMISSED
        // Example: with maxPerYear 2 and two shows counted, YEARLY_CAP is returned before cooldown
        // is checked.
        if (countShownInWindow(state, now) >= config.maxPerYear) return ReviewCondition.YEARLY_CAP
        state.lastShownAt?.let { lastShownAt ->
            if (now - lastShownAt < config.cooldownDays * 86400L) return ReviewCondition.COOLDOWN
        }
        return null
    }
}
