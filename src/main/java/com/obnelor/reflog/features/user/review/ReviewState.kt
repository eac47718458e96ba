/*
 * Snapshot of review history fed to ReviewPolicy; timestamps are epoch seconds, and null means
 * never recorded.
 */
package com.obnelor.reflog.features.user.review

data class ReviewState(
    val completedTasks: Int,
    val activeDays: Int,
    val lastShownAt: Long?,
    val windowStart: Long?,
    val shownInWindow: Int,
    val outcome: ReviewSentiment?,
    val outcomeAt: Long?,
)
