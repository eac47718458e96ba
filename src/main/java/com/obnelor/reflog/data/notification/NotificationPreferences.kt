/*
 * Stores notification options and already sent notification ids in a private SharedPreferences
 * file, implementing NotificationSettings. Channel options use keys made of the channel id plus a
 * suffix, so channel "reminders" keeps its done flag under "reminders_done". Sent ids are kept as
 * one string set per tag. Readers fall back to fixed defaults when a key is absent, and writers
 * apply their edits asynchronously. A lazily created shared instance exists, but instances built
 * from any Context read and write the same file.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.notification2.AlarmSound
import app.notification.NotificationSettings
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.sonification.SonificationManager

class NotificationPreferences(context: Context): NotificationSettings {

    companion object {
        /**
         * Created on first access from the application instance; Kotlin's lazy is synchronized by
         * default, so concurrent first calls share one object.
         */
        private val lazyInstance by lazy {
            create()
        }

        private fun create(): NotificationPreferences {
            val context = ReflogApp.getInstance()
            return NotificationPreferences(context)
        }

        fun getInstance(): NotificationPreferences {
            return lazyInstance
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("notification_options", Context.MODE_PRIVATE)

    private fun removeKey(key: String) {
        prefs.edit {
            remove(key)
        }
    }

    /**
     * A missing key yields an empty set. The returned set is only read, and callers build new sets
     * with plus or minus before storing.
     */
    private fun getSentNotifications(tag: String): Set<String> {
        return prefs.getStringSet("${tag}_sent_notifications", emptySet()) ?: emptySet()
    }

    private fun getBooleanPref(key: String, default: Boolean): Boolean {
        return prefs.getBoolean(key, default)
    }

    /**
     * Checks contains first so an absent key maps to null instead of the 0 fallback, keeping a
     * stored 0 distinct from no value.
     */
    private fun getIntOrNull(key: String): Int? {
        return if (prefs.contains(key)) {
            prefs.getInt(key, 0)
        } else {
            null
        }
    }

    private fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Null removes the key, so a later getIntOrNull reads null rather than a stale value.
     */
    private fun setIntOrRemove(key: String, value: Int?) {
        prefs.edit {
            if (value == null) {
                remove(key)
            } else {
                putInt(key, value)
            }
        }
    }

    private fun putSentNotifications(tag: String, value: Set<String>) {
        prefs.edit {
            putStringSet("${tag}_sent_notifications", value)
        }
    }

    /**
     * Defaults to true, as do pinned, full screen and snooze; quick add defaults to false.
     */
    override fun isDone(channel: String): Boolean {
        return getBooleanPref("${channel}_done", true)
    }

    override fun clearSentNotifications(tag: String) {
        removeKey("${tag}_sent_notifications")
    }

    override fun setSound(channel: String, sound: AlarmSound?) {
        setIntOrRemove("${channel}_sound", sound?.id)
    }

    override fun isPinned(channel: String): Boolean {
        return getBooleanPref("${channel}_pinned", true)
    }

    override fun isSnoozeActivated(): Boolean {
        return getBooleanPref("snooze_activated", true)
    }

    /**
     * Writes only when the id is present, so removing an unknown id leaves the file untouched.
     */
    override fun removeSentNotification(tag: String, id: String) {
        val items = getSentNotifications(tag)
        if (items.contains(id)) {
            putSentNotifications(tag, items.minus(id))
        }
    }

    override fun isQuickAddActivated(): Boolean {
        return getBooleanPref("quick_add_activated", false)
    }

    override fun setFullScreen(channel: String, fullScreen: Boolean) {
        putBoolean("${channel}_full_screen", fullScreen)
    }

    override fun setDone(channel: String, done: Boolean) {
        putBoolean("${channel}_done", done)
    }

    override fun setSnoozeActivated(activated: Boolean) {
        putBoolean("snooze_activated", activated)
    }

    /**
     * Looks up the stored sound id in SonificationManager.alarmMap; with no stored id the result
     * is null.
     */
    override fun getSound(channel: String): AlarmSound? {
        return getIntOrNull("${channel}_sound")?.let {
            SonificationManager.alarmMap[it]
        }
    }

    override fun setPinned(channel: String, pinned: Boolean) {
        putBoolean("${channel}_pinned", pinned)
    }

    /**
     * Duplicates are skipped, so adding the same id twice keeps one entry and causes no write.
     */
    override fun addSentNotification(tag: String, id: String) {
        val items = getSentNotifications(tag)
        if (!items.contains(id)) {
            putSentNotifications(tag, items.plus(id))
        }
    }

    override fun isFullScreen(channel: String): Boolean {
        return getBooleanPref("${channel}_full_screen", true)
    }

    override fun setQuickAddActivated(activated: Boolean) {
        putBoolean("quick_add_activated", activated)
    }

    override fun getSentNotificationList(tag: String): List<String> {
        return getSentNotifications(tag).toList()
    }
}
