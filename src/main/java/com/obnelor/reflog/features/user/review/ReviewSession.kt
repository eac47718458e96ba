/*
 * Holds per-session flags that ReviewPolicy.blockReason checks before asking.
 */
package com.obnelor.reflog.features.user.review

data class ReviewSession(
    val paywallDismissed: Boolean = false,
    val askedThisSession: Boolean = false
)
