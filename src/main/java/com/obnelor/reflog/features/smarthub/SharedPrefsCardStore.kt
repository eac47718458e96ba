/*
 * Keeps timestamps for each card in a private "smarthub" preferences file and logs a matching
 * analytics event for each impression, dismissal and action. Each record writes the current epoch
 * second under the card id plus a suffix. Writes go through apply(), so they are saved
 * asynchronously. Only the impression time is ever read back.
 */
package com.obnelor.reflog.features.smarthub

import android.content.Context
import android.content.SharedPreferences
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.utils.zeroAsNull
import datetime.toDateTime
import java.time.ZonedDateTime

class SharedPrefsCardStore(context: Context) : CardStateStore {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "smarthub",
        Context.MODE_PRIVATE
    )

    /**
     * The count goes only to analytics. The stored value is the latest time, which each call
     * overwrites.
     */
    override fun recordImpression(cardId: String, count: Int) {
        prefs.edit()
            .putLong("${cardId}_impression", ZonedDateTime.now().toEpochSecond())
            .apply()
        Analytics.log(AnalyticsEvents.smarthubCardImpression(cardId, count))
    }

    override fun hasImpression(cardId: String): Boolean {
        return getImpressionTime(cardId) != null
    }

    override fun recordDismissal(cardId: String) {
        prefs.edit()
            .putLong("${cardId}_dismissed", ZonedDateTime.now().toEpochSecond())
            .apply()
        Analytics.log(AnalyticsEvents.smarthubCardDismissed(cardId))
    }

    override fun recordAction(cardId: String, action: String) {
        prefs.edit()
            .putLong("${cardId}_action", ZonedDateTime.now().toEpochSecond())
            .apply()
        Analytics.log(AnalyticsEvents.smarthubCardAction(cardId, action))
    }

    override fun getImpressionTime(cardId: String): ZonedDateTime? {
        // A missing key reads as 0. That value goes through zeroAsNull before the seconds become a
        // date, and hasImpression depends on the null result.
        return prefs.getLong("${cardId}_impression", 0).zeroAsNull()?.let {
            it.toDateTime()
        }
    }
}
