/*
 * Stores one promotional offer as JSON in private shared preferences and reads it back only while
 * it is still current. cacheOffer overwrites the single stored entry and stamps an expiry time on
 * it. getCachedOffer parses the entry and turns empty strings into null. It returns null when
 * nothing is stored, when the JSON fails to parse, when the offer is flagged absent or when the
 * offer has expired.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import androidx.core.content.edit
import com.obnelor.reflog.ReflogApp
import org.json.JSONObject

object OfferCache {
    private val prefs = ReflogApp.getInstance()
        .getSharedPreferences("offer_cache", Context.MODE_PRIVATE)

    fun cacheOffer(
        offerId: String?,
        hasOffer: Boolean,
        displayTitle: String?,
        displayBody: String?,
        displayCta: String?,
        bannerTitle: String?,
        bannerBody: String?
    ) {
        val json = JSONObject().apply {
            put("hasOffer", hasOffer)
            put("id", offerId)
            put("header", displayTitle)
            put("subheader", displayBody)
            put("info", displayCta)
            put("bannerTitle", bannerTitle)
            put("bannerInfo", bannerBody)
            // cached offer stays valid for 10 minutes
            put("expiresAt", System.currentTimeMillis() + 600_000L)
        }
        // Every call writes under the same key, so only the latest offer survives.
        prefs.edit { putString("cached_offer", json.toString()) }
    }

    fun getCachedOffer(): CachedOffer? {
        val raw = prefs.getString("cached_offer", null) ?: return null
        return try {
            val json = JSONObject(raw)
            // Keys that were put with a null value are absent. For those, optString gives an empty
            // string, which ifEmpty maps back to null.
            val offer = CachedOffer(
                id = json.optString("id").ifEmpty { null },
                hasOffer = json.optBoolean("hasOffer", false),
                header = json.optString("header").ifEmpty { null },
                subheader = json.optString("subheader").ifEmpty { null },
                info = json.optString("info").ifEmpty { null },
                bannerTitle = json.optString("bannerTitle").ifEmpty { null },
                bannerInfo = json.optString("bannerInfo").ifEmpty { null },
                expiresAt = json.optLong("expiresAt", 0L)
            )
            // A missing expiresAt reads as 0, so such an entry always counts as expired.
            if (offer.hasOffer && System.currentTimeMillis() < offer.expiresAt) offer else null
        } catch (_: Exception) { null }
    }
}
