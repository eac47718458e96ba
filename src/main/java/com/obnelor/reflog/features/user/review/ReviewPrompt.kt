/*
 * Result of a review check: ask now, or skip for a ReviewCondition reason.
 */
package com.obnelor.reflog.features.user.review

sealed interface ReviewPrompt {

    data object Ask: ReviewPrompt

    data class Skip(val reason: ReviewCondition): ReviewPrompt
}
