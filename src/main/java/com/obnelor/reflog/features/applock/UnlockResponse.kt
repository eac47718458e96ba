/*
 * Outcome of an unlock attempt; attemptsLeft and waitTimeInSeconds default to 0, as in success
 * responses.
 */
package com.obnelor.reflog.features.applock

data class UnlockResponse(
    val success: Boolean,
    val attemptsLeft: Int = 0,
    val waitTimeInSeconds: Int = 0
)
