/*
 * Persists timestamps per key as longs in a private shared-preferences file named sync_logs,
 * behind the TimestampStore interface. Doubles are scaled by 1000 and truncated on write, then
 * divided back on read. One lazily created instance is bound to the application object.
 */
package com.obnelor.reflog.core.networking.repository

import android.content.Context
import cache.TimestampStore
import com.obnelor.reflog.ReflogApp
import java.time.ZonedDateTime

class PreferencesSyncLogger(context: Context): TimestampStore {
    private val prefs = context.getSharedPreferences("sync_logs", Context.MODE_PRIVATE)

    override fun remove(key: String) {
        putLong(key, ZonedDateTime.now().toInstant().toEpochMilli())
    }

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    // Stored as milliseconds in a long
    override fun putDouble(key: String, value: Double) {
        putLong(key, (value * 1000).toLong())
    }

    override fun getDouble(key: String): Double {
        // A missing key reads as 0, giving 0.0. A value of 1.2345 is stored as 1234 and reads back
        // as 1.234.
        return prefs.getLong(key, 0).toDouble() / 1000
    }

    /** True when key was never logged, or was last logged at least intervalMs ago. */
    fun shouldSync(key: String, intervalMs: Long): Boolean =
        System.currentTimeMillis() - prefs.getLong(key, 0) >= intervalMs

    /**
     * Wipes every key in sync_logs. Afterwards shouldSync returns true for any interval that is
     * not larger than the current epoch time.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    companion object {
        val instance by lazy {
            PreferencesSyncLogger(ReflogApp.getInstance())
        }
    }
}
