/*
 * Separates a review prompt tied to a trigger from a feedback request.
 */
package com.obnelor.reflog.features.user.review

sealed interface ReviewMoment {
    data class Prompt(val moment: com.obnelor.reflog.features.user.review.ReviewTrigger) : ReviewMoment
    data object Feedback : ReviewMoment
}
