/*
 * Review sentiments with stored string values; fromValue maps a string back, returning null for a
 * null or unknown string.
 */
package com.obnelor.reflog.features.user.review

enum class ReviewSentiment(val value: String) {

    POSITIVE("positive"), NEGATIVE("negative");

    companion object {

        fun fromValue(value: String?): ReviewSentiment? {
            return ReviewSentiment.entries.firstOrNull { it.value == value }
        }
    }
}
