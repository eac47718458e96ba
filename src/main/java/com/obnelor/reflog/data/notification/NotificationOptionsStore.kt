/*
 * Stores notification preferences in a private SharedPreferences file named "notification_options"
 * and exposes them through NotificationSettings. Per-channel flags and the sound are kept under
 * keys built by adding a suffix to the channel name, so each channel has its own done, pinned,
 * full-screen and sound entries. Sent notification ids are kept as one string set per tag: add and
 * remove read the current set, build a new set and write it back. A lazily created shared instance
 * is built from the ReflogApp application context.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.sonification.SonificationManager
import app.notification2.AlarmSound
import app.notification2.NotificationSettings

class NotificationOptionsStore(context: Context) : NotificationSettings {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * create a single store; ReflogApp.getInstance() must already be usable at that point.
         */
        private val instance = lazy { createInstance() }

        fun getInstance(): NotificationOptionsStore = instance.value

        private fun createInstance(): NotificationOptionsStore {
            return NotificationOptionsStore(ReflogApp.getInstance())
        }
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences("notification_options", Context.MODE_PRIVATE)

    /**
     * Snooze defaults to on and quick add to off until a value is written.
     */
    override fun isSnoozeActivated(): Boolean {
        return getBooleanOrDefault("snooze_activated", true)
    }

    override fun setSnoozeActivated(value: Boolean) {
        putBoolean("snooze_activated", value)
    }

    override fun isQuickAddActivated(): Boolean {
        return getBooleanOrDefault("quick_add_activated", false)
    }

    override fun setQuickAddActivated(value: Boolean) {
        putBoolean("quick_add_activated", value)
    }

    /**
     * For channel "reminders" this reads the key "reminders_done"; an unset key yields true, as do
     * the pinned and full-screen flags.
     */
    override fun isDone(channel: String): Boolean {
        return getBooleanOrDefault("${channel}_done", true)
    }

    override fun setDone(channel: String, done: Boolean) {
        putBoolean("${channel}_done", done)
    }

    override fun isPinned(channel: String): Boolean {
        return getBooleanOrDefault("${channel}_pinned", true)
    }

    override fun setPinned(channel: String, pinned: Boolean) {
        putBoolean("${channel}_pinned", pinned)
    }

    override fun isFullScreen(channel: String): Boolean {
        return getBooleanOrDefault("${channel}_full_screen", true)
    }

    override fun setFullScreen(channel: String, fullScreen: Boolean) {
        putBoolean("${channel}_full_screen", fullScreen)
    }

    /**
     * Yields null both when no id is stored and when the stored id has no entry in
     * SonificationManager.alarmMap.
     */
    override fun getSound(channel: String): AlarmSound? {
        return getSoundId("${channel}_sound")?.let {
            SonificationManager.alarmMap[it]
        }
    }

    /**
     * A null sound removes the key, so a later getSound returns null instead of an old id.
     */
    override fun setSound(channel: String, sound: AlarmSound?) {
        putSoundId("${channel}_sound", sound?.soundId)
    }

    override fun getSentNotificationList(tag: String): List<String> {
        return getSentNotifications(tag).toList()
    }

    /**
     * An id already present returns early, so duplicates are never stored and no write happens.
     */
    override fun addSentNotification(tag: String, id: String) {
        val sentList = getSentNotifications(tag)
        if (sentList.contains(id)) {
            return
        }

        // sentList + id builds a new set instead of changing the instance that getStringSet
        // returned.
        putSentNotifications(tag, sentList + id)
    }

    /**
     * Removing an id that is not in the set writes nothing.
     */
    override fun removeSentNotification(tag: String, id: String) {
        val sentList = getSentNotifications(tag)
        if (sentList.contains(id)) {
            putSentNotifications(tag, sentList - id)
        }
    }

    override fun clearSentNotifications(tag: String) {
        removeKey("${tag}_sent_notifications")
    }

    private fun removeKey(key: String) {
        return preferences.edit {
            remove(key)
        }
    }

    /**
     * Falls back to an empty set both through the default argument and through the elvis, so
     * callers never see null.
     */
    private fun getSentNotifications(tag: String): Set<String> {
        return preferences.getStringSet("${tag}_sent_notifications", emptySet()) ?: emptySet()
    }

    private fun getBooleanOrDefault(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

    /**
     * The contains check separates "no sound chosen" from a stored id, so the 0 fallback is only
     * used when the key exists.
     */
    private fun getSoundId(key: String): Int? {
        return if (preferences.contains(key)) {
            preferences.getInt(key, 0)
        } else {
            null
        }
    }

    /**
     * apply queues the write without blocking; the edit blocks below also use apply, because
     * commit defaults to false.
     */
    private fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    private fun putSoundId(key: String, value: Int?) {
        preferences.edit {
            if (value == null) {
                remove(key)
            } else {
                putInt(key, value)
            }
        }
    }

    private fun putSentNotifications(tag: String, set: Set<String>) {
        preferences.edit {
            putStringSet("${tag}_sent_notifications", set)
        }
    }
}
