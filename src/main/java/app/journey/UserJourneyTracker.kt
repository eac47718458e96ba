/*
 * Keeps a per-install record of user milestones in the private "user_journey" SharedPreferences
 * file and answers SettingsStore queries from it. Most setters go through recordFirstAndLatest,
 * which writes first_<event> once and latest_<event> on every call; setStartPage also bumps
 * count_<event>. Each getter reads back the exact key string its matching setter writes. A few
 * methods store plain values instead: user_property_ strings, ghost_group_hidden_ flags, the last
 * board list id and the last note type code.
 */
package app.journey

import android.content.Context

import analytics.AnalyticsEvents
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2
import app.notes.mapping.toEntityValue
import app.notes.mapping.toNoteType
import app.reminder.model.Reminder2
import app.tags.MiniTag as Tag2
import app.ui.TextResources as TextUtils2

import bookmark.Bookmark2

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.zeroAsNull

import java.time.LocalDate
import java.time.ZonedDateTime

import settings.data.SettingsStore

import time.util.DateUtils
import time.util.EpochConverter
import time.util.MonthUtils

class UserJourneyTracker(context: Context) : SettingsStore {
    companion object {
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance by lazy {
            // Runs once, on the first getInstance call; by lazy is synchronized by default, so
            // callers racing on first use still share one instance built from the application
            // object.
            UserJourneyTracker(ReflogApp.getInstance())
        }

        fun getInstance(): UserJourneyTracker {
            return instance
        }
    }

    /**
     * Only the application context is reached through prefs, and the constructor's context is not
     * kept as a property, so passing an Activity does not retain it.
     */
    private val prefs = context.applicationContext.getSharedPreferences("user_journey", Context.MODE_PRIVATE)

    /**
     * Times are epoch seconds, and 0, the default for a missing key, marks first_<event> as unset.
     * Both writes go in one asynchronous apply; e.g. calls at 100 and then 250 leave first=100 and
     * latest=250.
     */
    private fun recordFirstAndLatest(event: String) {
        val now = ZonedDateTime.now().toEpochSecond()
        val edit = prefs.edit()

        if (prefs.getLong("first_$event", 0L) == 0L) {
            edit.putLong("first_$event", now)
        }

        edit.putLong("latest_$event", now)
        edit.apply()
    }

    private fun incrementEventCount(event: String) {
        incrementCount("count_$event")
    }

    private fun getFirstTimestamp(event: String): Long? {
        return prefs.getLong("first_$event", 0L).zeroAsNull()
    }

    private fun getLatestTimestamp(event: String): Long? {
        return prefs.getLong("latest_$event", 0L).zeroAsNull()
    }

    /**
     * A missing key counts from 0, so the first call stores 1; the read and the write are separate
     * steps.
     */
    private fun incrementCount(key: String) {
        val count = prefs.getInt(key, 0)
        prefs.edit()
            .putInt(key, count + 1)
            .apply()
    }

    override fun setCalendarTheme(tag: Tag2) {
        recordFirstAndLatest("tag_created")
    }

    /**
     * Among the public methods, only this one bumps count_<event>, which getIntValue reads back.
     */
    override fun setStartPage(event: String) {
        recordFirstAndLatest(event)
        incrementEventCount(event)
    }

    /**
     * Writes the <screen>_screen_opened key that isEnabledFor checks.
     */
    override fun setDefaultView(screen: String) {
        recordFirstAndLatest("${screen}_screen_opened")
    }

    /**
     * The first time recorded here is what getLastSyncTime returns and what getVersionCode counts
     * days from.
     */
    fun onAppOpened() {
        recordFirstAndLatest("opened")
    }

    /**
     * A null value, or one that TextUtils2.nullIfEmpty turns to null, removes user_property_<key>
     * instead of storing it, so getStringValue then returns null.
     */
    override fun putString2(key: String, value: String?) {
        val decoded = value?.let { TextUtils2.nullIfEmpty(it) }

        if (decoded != null) {
            prefs.edit()
                .putString("user_property_$key", decoded)
                .apply()
        } else {
            prefs.edit()
                .remove("user_property_$key")
                .apply()
        }
    }

    override fun setListener(reminder: Reminder2) {
        recordFirstAndLatest("reminder_created")
    }

    /**
     * Reads the list id saved by setWidgetSettings; the "" stored for a null list goes through
     * nullIfEmpty like any other value.
     */
    override fun getAuthToken(): String? {
        val value = prefs.getString("board_list_last_selected_uuid", "")
        return value?.let { TextUtils2.nullIfEmpty(it) }
    }

    override fun getLastSyncTime(): Long? {
        return getFirstTimestamp("opened")
    }

    override fun setFilter(bookmark: Bookmark2) {
        recordFirstAndLatest("bookmark_created")
    }

    /**
     * True once clearKey has recorded app_onboarding.
     */
    override fun isFirstRun(): Boolean {
        return getLatestTimestamp("app_onboarding") != null
    }

    /**
     * Returns 0 when no "opened" time exists; otherwise returns the DateUtils.daysBetween count
     * from today to the local date of the first open.
     */
    override fun getVersionCode(): Int {
        val firstRunTime = getLastSyncTime() ?: return 0

        return DateUtils.daysBetween(
            LocalDate.now(),
            EpochConverter.toZonedDateTime(firstRunTime).toLocalDate()
        ).toInt()
    }

    /**
     * Keys here and in putBoolean have no prefix, so they share the file with the first_, latest_
     * and count_ keys.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun isDebugMode(): Boolean {
        return prefs.contains("first_bookmark_created")
    }

    /**
     * Sets the flag that hasKey reads; hasKey gives false for ids never passed here.
     */
    override fun removeKey(groupId: String) {
        prefs.edit()
            .putBoolean("ghost_group_hidden_${groupId}", true)
            .apply()
    }

    /**
     * True after setDisplaySettings has recorded a LOG or a TASK note.
     */
    override fun isEnabled(): Boolean {
        return prefs.contains("first_note_created") || prefs.contains("first_task_created")
    }

    override fun setReminderSettings(list: Project) {
        recordFirstAndLatest("board_list_created")
    }

    override fun hasKey(groupId: String): Boolean {
        return prefs.getBoolean("ghost_group_hidden_${groupId}", false)
    }

    override fun isSetFor(event: String): Boolean {
        return getFirstTimestamp(event) != null
    }

    /**
     * Null when no latest time exists or EpochConverter yields null; otherwise returns
     * MonthUtils.timeBetween from now to that time, cut to Int.
     */
    override fun getOptionalInt(event: String): Int? {
        val lastSeenSessionTimestamp = getLatestTimestamp(event) ?: return null
        val it = EpochConverter.toZonedDateTime(lastSeenSessionTimestamp) ?: return null
        return MonthUtils.timeBetween(ZonedDateTime.now(), it).toInt()
    }

    /**
     * Matches the key that recordFirstAndLatest writes when setStartPage receives this event's
     * name.
     */
    override fun isSyncEnabled(): Boolean {
        return prefs.contains("first_${AnalyticsEvents.calendarSyncStarted.name}")
    }

    override fun isEnabledFor(screen: String): Boolean {
        return getLatestTimestamp("${screen}_screen_opened") != null
    }

    override fun putBoolean(key: String, value: Boolean) {
        prefs.edit()
                .putBoolean(key, value)
                .apply()
    }

    override fun getStringValue(key: String): String? {
        val value = prefs.getString("user_property_$key", "")
        return value?.let { TextUtils2.nullIfEmpty(it) }
    }

    /**
     * Clears all three keys of one event together. commit writes synchronously before it returns,
     * unlike the apply calls elsewhere. user_property_ and flag keys are left untouched.
     */
    override fun clearValue(event: String) {
        val edit = prefs.edit()
        edit.remove("first_$event")
        edit.remove("latest_$event")
        edit.remove("count_$event")
        edit.commit()
    }

    override fun isNotificationsEnabled(): Boolean {
        return prefs.contains("first_reminder_created")
    }

    /**
     * The type code is saved for getActiveAccount before any event time is recorded; a TASK with
     * reminders records both task_created and task_reminder_created.
     */
    override fun setDisplaySettings(note: Note2) {
        prefs.edit()
                .putInt("note_type_last_created", note.type.toEntityValue())
                .apply()

        when (note.type) {
            ItemType.LOG -> {
                recordFirstAndLatest("note_created")
            }

            ItemType.TASK -> {
                recordFirstAndLatest("task_created")

                if (note.reminders.isNotEmpty()) {
                    recordFirstAndLatest("task_reminder_created")
                }
            }
        }
    }

    override fun setWidgetSettings(list: Project?) {
        prefs.edit()
            .putString("board_list_last_selected_uuid", list?.id ?: "")
            .apply()
    }

    override fun getIntValue(event: String): Int {
        return prefs.getInt("count_$event", 0)
    }

    override fun getLongValue(event: String): Long? {
        return getLatestTimestamp(event)
    }

    /**
     * -1 marks "no type saved" and is dropped by negativeAsNull before toNoteType converts the
     * stored code.
     */
    override fun getActiveAccount(): ItemType? {
        val lastCreatedItemType = prefs.getInt("note_type_last_created", -1).negativeAsNull()
        return lastCreatedItemType?.let { it.toNoteType() }
    }

    /**
     * Works like getOptionalInt but compares local dates, giving the DateUtils.daysBetween count
     * from today to the latest event's date.
     */
    override fun getNullableInt(event: String): Int? {
        val lastSeenSessionTimestamp = getLatestTimestamp(event) ?: return null
        val it = EpochConverter.toZonedDateTime(lastSeenSessionTimestamp)?.toLocalDate() ?: return null
        return DateUtils.daysBetween(LocalDate.now(), it).toInt()
    }

    /**
     * Records app_onboarding, which isFirstRun checks, then saves the version in a separate apply.
     */
    override fun clearKey(version: String) {
        recordFirstAndLatest("app_onboarding")
        prefs.edit()
                .putString("app_onboarding_version", version)
                .apply()
    }
}
