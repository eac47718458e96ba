/*
 * Stores per-card timestamps in the private "smarthub" shared preferences and sends an analytics
 * event for each write. setLevel, remove and rename each save the current epoch second under a key
 * made from the card id plus a suffix. getLastSeen and isConnected read back only the impression
 * key.
 */
package com.obnelor.reflog.features.smarthub

import analytics.Analytics
import analytics.AnalyticsEvents
import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.utils.zeroAsNull
import datetime.toZonedDateTime
import java.time.ZonedDateTime

class SmartHubPrefsStore(context: Context): SmartHubRepository {

    private val prefs: SharedPreferences = context.getSharedPreferences("smarthub", Context.MODE_PRIVATE)

    override fun isConnected(cardId: String): Boolean {
        return getLastSeen(cardId) != null
    }

    /**
     * Overwrites any earlier impression time, so only the latest call is kept; level goes only to
     * analytics.
     */
    override fun setLevel(cardId: String, level: Int) {
        prefs.edit()
                .putLong(getImpressionKey(cardId), ZonedDateTime.now().toEpochSecond())
                .apply()
        Analytics.track(AnalyticsEvents.smarthubCardImpression(cardId, level))
    }

    override fun remove(cardId: String) {
        prefs.edit()
                .putLong(getDismissKey(cardId), ZonedDateTime.now().toEpochSecond())
                .apply()
        Analytics.track(AnalyticsEvents.smarthubCardDismissed(cardId))
    }

    override fun rename(cardId: String, action: String) {
        prefs.edit()
                .putLong(getActionKey(cardId), ZonedDateTime.now().toEpochSecond())
                .apply()
        Analytics.track(AnalyticsEvents.smarthubCardAction(cardId, action))
    }

    override fun getLastSeen(cardId: String): ZonedDateTime? {
        // For card id "tips" this reads "tips_impression". The default 0 passes through zeroAsNull
        // before the seconds become a ZonedDateTime.
        return prefs.getLong(getImpressionKey(cardId), 0)
                .zeroAsNull()
                ?.let { it.toZonedDateTime() }
    }

    private fun getActionKey(cardId: String): String = "${cardId}_action"

    private fun getImpressionKey(cardId: String): String = "${cardId}_impression"

    private fun getDismissKey(cardId: String): String = "${cardId}_dismissed"

}
