/*
 * Persists small calendar freemium flags and values in a private SharedPreferences file, shared
 * through the lazily built instance on the application context. Each setter writes with apply(),
 * so later reads through this object see the change at once while the disk write happens in the
 * background. Reads fall back to defaults when a key was never written: null, -1 or false.
 */
package com.obnelor.reflog.features.calendar.access

import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp

class CalendarFreemiumPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("calendar_freemium_pref", Context.MODE_PRIVATE)

    companion object {
        private const val FREE_SHOWN_CALENDAR_ID_KEY = "free_shown_calendar_id"
        private const val HIDDEN_COUNT_TRACKED_DAY_KEY = "hidden_count_tracked_day"
        private const val NUDGE_TIME_PICKER_DISMISSED_KEY = "nudge_time_picker_dismissed"
        private const val NUDGE_TIMEBLOCK_GHOST_DISMISSED_KEY = "nudge_timeblock_ghost_dismissed"
        private const val BROKEN_STATUS_DISMISSED_KEY = "broken_status_dismissed"
        private const val LAST_SYNC_FAILED_KEY = "last_sync_failed"

        val instance: CalendarFreemiumPrefs by lazy {
            CalendarFreemiumPrefs(ReflogApp.getInstance())
        }
    }

    /**
     * An empty stored string reads as null, matching the setter, which removes the key for null or
     * empty input.
     */
    fun getFreeShownCalendarId(): String? =
        prefs.getString(FREE_SHOWN_CALENDAR_ID_KEY, null)?.takeIf { it.isNotEmpty() }

    fun setFreeShownCalendarId(value: String?) {
        prefs.edit().apply {
            if (value.isNullOrEmpty()) remove(FREE_SHOWN_CALENDAR_ID_KEY)
            else putString(FREE_SHOWN_CALENDAR_ID_KEY, value)
        }.apply()
    }

    /**
     * Returns -1 when no day has been stored yet; stored values are epoch days as passed to the
     * setter.
     */
    fun getHiddenCountTrackedDay(): Long =
        prefs.getLong(HIDDEN_COUNT_TRACKED_DAY_KEY, -1L)

    fun setHiddenCountTrackedDay(epochDay: Long) =
        prefs.edit().putLong(HIDDEN_COUNT_TRACKED_DAY_KEY, epochDay).apply()

    /**
     * Each flag below reads false until its setter stores true.
     */
    fun isNudgeTimePickerDismissed(): Boolean = prefs.getBoolean(NUDGE_TIME_PICKER_DISMISSED_KEY, false)
    fun setNudgeTimePickerDismissed(value: Boolean) = prefs.edit().putBoolean(NUDGE_TIME_PICKER_DISMISSED_KEY, value).apply()

    fun isNudgeTimeblockGhostDismissed(): Boolean = prefs.getBoolean(NUDGE_TIMEBLOCK_GHOST_DISMISSED_KEY, false)
    fun setNudgeTimeblockGhostDismissed(value: Boolean) = prefs.edit().putBoolean(NUDGE_TIMEBLOCK_GHOST_DISMISSED_KEY, value).apply()

    fun isBrokenStatusDismissed(): Boolean = prefs.getBoolean(BROKEN_STATUS_DISMISSED_KEY, false)
    fun setBrokenStatusDismissed(value: Boolean) = prefs.edit().putBoolean(BROKEN_STATUS_DISMISSED_KEY, value).apply()

    fun isLastSyncFailed(): Boolean = prefs.getBoolean(LAST_SYNC_FAILED_KEY, false)
    fun setLastSyncFailed(value: Boolean) = prefs.edit().putBoolean(LAST_SYNC_FAILED_KEY, value).apply()
}
