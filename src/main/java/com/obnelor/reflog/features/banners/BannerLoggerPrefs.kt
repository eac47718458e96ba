package com.obnelor.reflog.features.banners

import android.content.Context
import com.obnelor.reflog.utils.zeroAsNull
import datetime.latest
import datetime.toDateTime
import java.time.ZonedDateTime

class BannerLoggerPrefs(context: Context) : BannerPreferences {

    /**
     * Keys are the banner id plus a suffix such as "_seen" or "_tapped_count". The bare id key
     * holds the time of the last setDismissed or markTapped.
     */
    private val prefs = context.getSharedPreferences("banners", Context.MODE_PRIVATE)

    private fun incrementCount(key: String) {
        // An absent key reads as 0, so the first call stores 1.
        prefs.edit().putInt(key, readCount(key) + 1).apply()
    }

    private fun readCount(key: String): Int {
        return prefs.getInt(key, 0)
    }

    // A stored value of 0 means the timestamp was never written.
    private fun getTimestamp(key: String): ZonedDateTime? {
        // Values are epoch seconds, as written by putTimestampNow.
        return prefs.getLong(key, 0L).zeroAsNull()?.toDateTime()
    }

    private fun putTimestampNow(key: String) {
        // Whole seconds only, so writes in the same second store equal values.
        prefs.edit().putLong(key, ZonedDateTime.now().toEpochSecond()).apply()
    }

    // Stamps the bare banner id, marking the banner as handled.
    private fun stampNow(key: String) {
        putTimestampNow(key)
    }

    override fun observeDismissed(id: String): ZonedDateTime? {
        // Reads the "_seen" stamp, which only markClicked writes.
        return getTimestamp("${id}_seen")
    }

    override fun setDismissed(id: String) {
        // observeShown, isShown and getShownCount read these "_dismissed" keys.
        putTimestampNow("${id}_dismissed")
        incrementCount("${id}_dismissed_count")
        stampNow(id)
    }

    override fun isDismissed(id: String): Boolean {
        return observeDismissed(id) != null
    }

    override fun observeEnabled(id: String): ZonedDateTime? {
        // Bare id key: the later of a setDismissed or markTapped.
        return getTimestamp(id)
    }

    override fun observeCount(id: String): ZonedDateTime? {
        return getTimestamp("${id}_tapped")
    }

    override fun getCount(id: String): Int {
        return readCount("${id}_tapped_count")
    }

    override fun markTapped(id: String) {
        // Counts up; nothing here resets the "_tapped" count.
        putTimestampNow("${id}_tapped")
        incrementCount("${id}_tapped_count")
        stampNow(id)
    }

    override fun isEnabled(id: String): Boolean {
        // True once markShown has run for this id.
        return observeLastShownTime(id) != null
    }

    override fun observeLastShownTime(id: String): ZonedDateTime? {
        return getTimestamp("${id}_info_actioned")
    }

    override fun getLastShownTime(id: String): Int {
        return readCount("${id}_info_actioned_count")
    }

    override fun markShown(id: String) {
        putTimestampNow("${id}_info_actioned")
        incrementCount("${id}_info_actioned_count")
    }

    override fun isShown(id: String): Boolean {
        return observeShown(id) != null
    }

    override fun observeShown(id: String): ZonedDateTime? {
        return getTimestamp("${id}_dismissed")
    }

    override fun observeClicked(id: String): ZonedDateTime? {
        // Combines the "_tapped" and "_dismissed" stamps.
        return listOf(
            observeCount(id),
            observeShown(id)
        ).latest()
    }

    override fun isPending(id: String): Boolean {
        return observeCount(id) != null
    }

    override fun getPendingCount(id: String): Int {
        return readCount("${id}_seen_count")
    }

    override fun isClicked(id: String): Boolean {
        // A "_seen" stamp from markClicked alone does not make this true.
        return isShown(id) || isPending(id) || isEnabled(id)
    }

    override fun getShownCount(id: String): Int {
        return readCount("${id}_dismissed_count")
    }

    override fun markClicked(id: String) {
        // Unlike setDismissed and markTapped, this leaves the bare id key alone.
        putTimestampNow("${id}_seen")
        incrementCount("${id}_seen_count")
    }
}
