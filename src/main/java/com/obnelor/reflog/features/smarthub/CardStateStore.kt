package com.obnelor.reflog.features.smarthub

import java.time.ZonedDateTime

/** Per-card records of the smart hub: impressions, dismissals and button actions (SharedPrefsCardStore). */
interface CardStateStore {
    fun recordImpression(cardId: String, count: Int)

    fun hasImpression(cardId: String): Boolean

    fun recordDismissal(cardId: String)

    fun recordAction(cardId: String, action: String)

    fun getImpressionTime(cardId: String): ZonedDateTime?
}
