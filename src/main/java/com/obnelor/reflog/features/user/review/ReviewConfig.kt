/*
 * Default review thresholds; ReviewPrompter always builds this with no arguments, so these values
 * apply.
 */
package com.obnelor.reflog.features.user.review

data class ReviewConfig(
    val minCompleted: Int = 5,
    val minActiveDays: Int = 3,
    val cooldownDays: Int = 10,
    val maxPerYear: Int = 3,
    val negativePauseDays: Int = 60,
)
