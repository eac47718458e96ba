/*
 * Keeps the app's settings in one private SharedPreferences file and converts them to and from
 * typed values such as theme state, timeline configuration and widget options. Every write ends in
 * an editor's apply, so it is asynchronous on disk, while later reads through the same preferences
 * see the new value at once. Widget-specific values live under keys that carry the widget id,
 * either through widgetKey or an "appwidget_" prefix. Reads of widget timeline and theme settings
 * fall back key by key to global or default values. One shared instance is created lazily from the
 * application context.
 */
package com.obnelor.reflog.core.preferences

import android.content.Context
import android.content.SharedPreferences
import appearance.AppThemeState
import app.theme.TimelineSource
import appearance.TextScale
import appearance.timelineSourceOf
import appearance.appThemeOf
import appearance.textScaleOf
import appearance.value
import app.relative.toPattern
import app.theme2.ThemeModeMapper
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig as FaqSection
import com.obnelor.reflog.features.timeline.configuration.intToDisplayStyle as densityFromValue
import com.obnelor.reflog.features.timeline.configuration.displayStyleToInt
import com.obnelor.reflog.features.timeline.configuration.intToItemOrder as itemOrderFromValue
import com.obnelor.reflog.utils.zeroAsNull
import org.threeten.bp.LocalTime
import app.relative.RelativeRelation as ReminderRelation
import app.relative.RelativeReminder
import settings.PreferencesStore
import strings.sanitize
import timeline.TimelineTimeOption
import timeline.TimelineTimeOptions

class SettingsPreferences(context: Context) : PreferencesStore {
    private val prefsName = "settings_pref"
    private val prefs = context.getSharedPreferences(
        prefsName,
        Context.MODE_PRIVATE
    )

    private fun putBooleanPref(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun getBooleanPref(key: String, default: Boolean): Boolean {
        return prefs.getBoolean(key, default)
    }

    override fun getInt(key: String, default: Int): Int {
        return prefs.getInt(key, default)
    }

    override fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    override fun removePref(key: String) {
        prefs.edit().remove(key).apply()
    }

    override fun isDayMore(): Boolean {
        return getBooleanPref("tl_day_more", false)
    }

    override fun setDayMore(dayMore: Boolean) {
        putBooleanPref("tl_day_more", dayMore)
    }

    override fun isTimeblockView(): Boolean {
        return getBooleanPref("tl_timeblock_view", false)
    }

    override fun setTimeblockView(timeblockView: Boolean) {
        putBooleanPref("tl_timeblock_view", timeblockView)
    }

    /**
     * The space string scopes the key, so each space keeps its own default time; an unset key
     * yields AUTO's value.
     */
    override fun getTaskDefaultTime(space: String): TimelineTimeOption {
        return TimelineTimeOptions.fromId(getInt("task_default_time_$space", TimelineTimeOption.AUTO.id))
    }

    /**
     * contains separates "never set" (null) from a stored value, so a stored duration of 0 still
     * reads as 0 rather than null.
     */
    override fun getTaskDefaultDuration(space: String): Int? {
        val key = "task_default_duration_$space"
        return if (prefs.contains(key)) getInt(key, 0) else null
    }

    override fun setTaskDefaultTime(space: String, option: TimelineTimeOption) {
        putInt("task_default_time_$space", option.id)
    }

    /**
     * Null removes the key instead of storing a marker, which is what lets getTaskDefaultDuration
     * report null again.
     */
    override fun setTaskDefaultDuration(space: String, duration: Int?) {
        val key = "task_default_duration_$space"
        if (duration == null) {
            prefs.edit().remove(key).apply()
            return
        }
        putInt(key, duration)
    }

    override fun getDefaultReminder(): String? {
        // The encoded 15-minute BEFORE reminder is used only while the key has never been written.
        val default = RelativeReminder(ReminderRelation.BEFORE, 15).toPattern()
        return getStringPref("task_default_reminder", default).sanitize()
    }

    override fun setTaskDefaultReminder(option: String?) {
        // Null is stored as an empty string, not removed, so after clearing, reads return the
        // stored empty string instead of the 15-minute default.
        putString2("task_default_reminder", option.orEmpty())
    }

    override fun isMoveCompletedChecklistItemsToBottom(): Boolean {
        return getBooleanPref("move_completed_checklist_items_to_bottom", false)
    }

    override fun setMoveCompletedChecklistItemsToBottom(value: Boolean) {
        putBooleanPref("move_completed_checklist_items_to_bottom", value)
    }

    fun isCheckboxPreferenceEnabled(): Boolean = getBooleanPref("checkbox_preference_enabled", false)

    fun setCheckboxPreferenceEnabled(value: Boolean) = putBooleanPref("checkbox_preference_enabled", value)

    override fun getSonification(type: String): Int? {
        // An unset type reads as 1; setSonification stores null as 0, and the stored value passes
        // through zeroAsNull on the way back.
        return getInt("${type}_sonification", 1).zeroAsNull()
    }

    override fun setSonification(type: String, vibration: Int?) {
        putInt("${type}_sonification", vibration ?: 0)
    }

    override fun getAppThemeState(): AppThemeState {
        // theme_mode acts as the marker that the global theme was ever saved; without it every
        // field comes from defaults, even if other theme keys exist.
        if (!prefs.contains("theme_mode")) {
            return AppThemeState.defaultState
        }

        val default = AppThemeState.defaultState

        return default.copy(
            mode = ThemeModeMapper.toThemeMode(getInt("theme_mode", default.mode.value)),
            singleTheme = appThemeOf(getInt("selected_theme", default.singleTheme.value)),
            dayTheme = appThemeOf(getInt("day_theme", default.dayTheme.value)),
            nightTheme = appThemeOf(getInt("night_theme", default.nightTheme.value)),
            nightTime = LocalTime.ofSecondOfDay(
                getInt(
                    "night_theme_start_time",
                    default.nightTimeRange.first
                ).toLong()
            ) to LocalTime.ofSecondOfDay(
                getInt(
                    "night_theme_end_time",
                    default.nightTimeRange.second
                ).toLong()
            ),

            )

    }

    override fun saveAppThemeState(state: AppThemeState) {
        // A state carrying a widgetId is written only under that widget's keys, leaving the global
        // theme untouched.
        if (state.widgetId != null) {
            saveWidgetThemeState(state.widgetId, state)
            return
        }

        // All six values go into one editor and are committed by the single apply, so they are
        // written together.
        prefs.edit().apply {
            putInt("theme_mode", state.mode.value)
            putInt("selected_theme", state.singleTheme.value)
            putInt("day_theme", state.dayTheme.value)
            putInt("night_theme", state.nightTheme.value)

            // toSecondOfDay is the inverse of the read side, e.g. 07:30 is stored as 27000.
            putInt("night_theme_start_time", state.nightTime.first.toSecondOfDay())
            putInt("night_theme_end_time", state.nightTime.second.toSecondOfDay())

        }.apply()
    }

    override fun saveDefaultTimelineConfig(config: FaqSection) {
        saveTimelineConfig(null, config)
    }

    override fun getTimelineConfig(): FaqSection {
        // The density and item order ints
        // are passed to their converters with 0 when unset.
        return FaqSection(
            showCompletedTasks = getBooleanPref("tl_show_completed_tasks", true),
            dateOrderDesc = prefs.getBoolean("tl_order_desc", false),
            displayStyle = densityFromValue(getInt("tl_display_style", 0)),
            showReminders = getBooleanPref("tl_show_reminders_bool", true),
            showEvents = getBooleanPref("tl_show_events_bool", true),
            showCancelledTasks = getBooleanPref("tl_show_cancelled_tasks", true),
            showNotes = prefs.getBoolean("tl_show_notes", true),
            showChecklists = prefs.getBoolean("tl_show_checklists", true),
            showCompletedChecklists = prefs.getBoolean("tl_show_completed_checklists", false),
            showCancelledChecklists = prefs.getBoolean("tl_show_cancelled_checklists", false),
            itemOrder = itemOrderFromValue(prefs.getInt("tl_item_order", 0)),
            showTasksWithoutTimeAtBottom = getBooleanPref("tl_show_no_time_at_bottom", false),
            showEmptyDates = prefs.getBoolean("tl_show_empty_dates", true),
            showCards = prefs.getBoolean("tl_show_timeline_cards", true)
        )
    }

    override fun saveWidgetTimelineConfig(widgetId: Int, config: FaqSection) {
        saveTimelineConfig(widgetId, config)
    }

    override fun getWidgetTimelineConfig(widgetId: Int): FaqSection {
        // Per-widget overrides apply only while this flag is set; otherwise the widget gets
        // exactly the global configuration.
        val configEnabled = getBooleanPref("widget_use_custom_config_$widgetId", false)
        val globalConfig = getTimelineConfig()
        if (!configEnabled) {
            return globalConfig
        }

        // -1 marks a missing widget density, because only stored values of 0 or more reach
        // densityFromValue; an unset key keeps the global density.
        val mode = getInt(widgetKey(widgetId, "tl_display_style"), -1)

        // Each missing widget key falls back to the global value, not a fixed default.
        // showEmptyDates and showCards are never overridden here, which matches
        // saveTimelineConfig writing the first two only globally.
        return globalConfig.copy(
            showCompletedTasks = prefs.getBoolean(widgetKey(widgetId, "tl_show_completed_tasks"), globalConfig.showCompletedTasks),
            dateOrderDesc = prefs.getBoolean(widgetKey(widgetId, "tl_order_desc"), globalConfig.dateOrderDesc),
            displayStyle = if (mode >= 0) densityFromValue(mode) else globalConfig.displayStyle,
            showReminders = getBooleanPref(widgetKey(widgetId, "tl_show_reminders_bool"), globalConfig.showReminders),
            showEvents = getBooleanPref(widgetKey(widgetId, "tl_show_events_bool"), globalConfig.showEvents),
            showCancelledTasks = prefs.getBoolean(widgetKey(widgetId, "tl_show_cancelled_tasks"), globalConfig.showCancelledTasks),
            showNotes = prefs.getBoolean(widgetKey(widgetId, "tl_show_notes"), globalConfig.showNotes),
            showChecklists = prefs.getBoolean(widgetKey(widgetId, "tl_show_checklists"), globalConfig.showChecklists),
            showCompletedChecklists = prefs.getBoolean(widgetKey(widgetId, "tl_show_completed_checklists"), globalConfig.showCompletedChecklists),
            showCancelledChecklists = prefs.getBoolean(widgetKey(widgetId, "tl_show_cancelled_checklists"), globalConfig.showCancelledChecklists),
            itemOrder = itemOrderFromValue(prefs.getInt(widgetKey(widgetId, "tl_item_order"), globalConfig.itemOrder.code)),
            showTasksWithoutTimeAtBottom = prefs.getBoolean(widgetKey(widgetId, "tl_show_no_time_at_bottom"), globalConfig.showTasksWithoutTimeAtBottom),
        )
    }

    override fun getWidgetDateRange(widgetId: Int): Pair<Int, Int> {
        // Start and end default independently to 7 and 14 when unset.
        return getInt("appwidget_start_date_$widgetId", 7) to
                getInt("appwidget_end_date_$widgetId", 14)
    }

    override fun setWidgetDateRange(widgetId: Int, start: Int, end: Int) {
        prefs.edit()
            .putInt("appwidget_start_date_$widgetId", start)
            .putInt("appwidget_end_date_$widgetId", end)
            .apply()
    }

    override fun getWidgetOpacity(widgetId: Int): Int {
        // Opacity defaults to 100 until a value is saved for this widget.
        return prefs.getInt("appwidget_opacity_$widgetId", 100)
    }

    override fun setWidgetOpacity(widgetId: Int, opacity: Int) {
        prefs.edit().putInt("appwidget_opacity_$widgetId", opacity).apply()
    }

    override fun getWidgetFontScale(widgetId: Int): TextScale {
        // Unset widgets pass 1 to textScaleOf.
        return textScaleOf(getInt("appwidget_font_scale_$widgetId", 1))
    }

    override fun setWidgetFontScale(widgetId: Int, scale: TextScale) {
        putInt("appwidget_font_scale_$widgetId", scale.value)
    }

    override fun getWidgetMode(widgetId: Int): TimelineSource {
        return timelineSourceOf(getInt("appwidget_mode_$widgetId", 0))
    }

    override fun setWidgetMode(widgetId: Int, mode: TimelineSource) {
        putInt("appwidget_mode_$widgetId", mode.value)
    }

    override fun saveWidgetThemeState(widgetId: Int, state: AppThemeState) {
        prefs.edit().apply {
            // Keys are scoped through widgetKey, so "theme_mode" for widget 5 becomes
            // "widget_5_theme_mode".
            putInt(widgetKey(widgetId, "theme_mode"), state.mode.value)
            putInt(widgetKey(widgetId, "selected_theme"), state.singleTheme.value)
            putInt(widgetKey(widgetId, "day_theme"), state.dayTheme.value)
            putInt(widgetKey(widgetId, "night_theme"), state.nightTheme.value)

            putInt(widgetKey(widgetId, "night_theme_start_time"), state.nightTime.first.toSecondOfDay())
            putInt(widgetKey(widgetId, "night_theme_end_time"), state.nightTime.second.toSecondOfDay())

        }.apply()
    }

    override fun getWidgetThemeState(widgetId: Int): AppThemeState {
        // Each missing key falls back to widgetDefaults, never to the global theme. Setting
        // widgetId means a later saveAppThemeState with this state writes back to the widget's
        // keys.
        val default = AppThemeState.currentState
        return default.copy(
            widgetId = widgetId,
            mode = ThemeModeMapper.toThemeMode(getInt(widgetKey(widgetId, "theme_mode"), default.mode.value)),
            singleTheme = appThemeOf(getInt(widgetKey(widgetId, "selected_theme"), default.singleTheme.value)),
            dayTheme = appThemeOf(getInt(widgetKey(widgetId, "day_theme"), default.dayTheme.value)),
            nightTheme = appThemeOf(getInt(widgetKey(widgetId, "night_theme"), default.nightTheme.value)),
            nightTime = LocalTime.ofSecondOfDay(getInt(widgetKey(widgetId, "night_theme_start_time"), default.nightTimeRange.first).toLong()) to
                    LocalTime.ofSecondOfDay(getInt(widgetKey(widgetId, "night_theme_end_time"), default.nightTimeRange.second).toLong()),
        )
    }

    override fun getWorkerVersion(workerName: String): Int {
        // A worker that has never stored a version reads as 0.
        return getInt("work_manager_worker_version_$workerName", 0)
    }

    override fun setWorkerVersion(workerName: String, version: Int) {
        putInt("work_manager_worker_version_$workerName", version)
    }

    override fun isBoardConfigAllPageDefault(): Boolean {
        return getBooleanPref("board_config_all_page_default", false)
    }

    override fun setBoardConfigAllPageDefault(value: Boolean) {
        putBooleanPref("board_config_all_page_default", value)
    }

    fun isQuickAddEnabled(): Boolean {
        return getBooleanPref("quick_add_enabled", true)
    }

    fun setQuickAddEnabled(value: Boolean) {
        putBooleanPref("quick_add_enabled", value)
    }

    fun isQuickAddChipLabelsEnabled(): Boolean {
        return getBooleanPref("quick_add_chip_labels_enabled", true)
    }

    fun setQuickAddChipLabelsEnabled(value: Boolean) {
        putBooleanPref("quick_add_chip_labels_enabled", value)
    }

    fun getNavTabsOrder(): String? {
        return getStringOrNull("nav_tabs_order")
    }

    fun setNavTabsOrder(value: String) {
        putString2("nav_tabs_order", value)
    }

    // calendar sync

    override fun isCalendarSyncEnabled(): Boolean {
        return getBooleanPref("enable_calendar_sync", false)
    }

    override fun setCalendarSyncEnabled(value: Boolean) {
        putBooleanPref("enable_calendar_sync", value)
    }

    // note NLP parsing

    fun isNoteNlpParsingEnabled(): Boolean {
        return getBooleanPref("note_nlp_parsing_enabled", false)
    }

    fun setNoteNlpParsingEnabled(value: Boolean) {
        putBooleanPref("note_nlp_parsing_enabled", value)
    }

    fun nextQuickAddHintIndex(total: Int): Int {
        // The stored index starts at -1, so the first call returns 0 and later calls cycle; with
        // total 3 the calls return 0, 1, 2, 0. A total of 0 makes % throw ArithmeticException.
        val next = (getInt("quick_add_hint_index", -1) + 1) % total
        putInt("quick_add_hint_index", next)
        return next
    }

    override fun isDefaultReminderAdded(): Boolean {
        return prefs.getBoolean("default_reminder_added", false)
    }

    override fun setDefaultReminderAdded(value: Boolean) {
        prefs.edit().putBoolean("default_reminder_added", value).apply()
    }

    override fun getFcmToken(): String? {
        // A missing token reads as an empty string before sanitize is applied.
        return getStringPref("fcm_token", "").sanitize()
    }

    override fun setFcmToken(token: String?) {
        // When token is null, or sanitize returns null for it, the key is removed instead of being
        // written.
        token?.sanitize()?.let {
            putString2("fcm_token", it)
        } ?: run {
            removePref("fcm_token")
        }
    }

    override fun setWidgetInt(widgetId: Int, key: String, value: Int) {
        // The key embeds both names, e.g. key "page" for widget 4 becomes
        // "appwidget_int_state_page_4", so each widget and key pair is stored separately.
        putInt("appwidget_int_state_${key}_$widgetId", value)
    }

    override fun getWidgetInt(widgetId: Int, key: String, fallback: Int): Int {
        return getInt("appwidget_int_state_${key}_$widgetId", fallback)
    }

    override fun setWidgetBool(widgetId: Int, key: String, value: Boolean) {
        putBooleanPref("appwidget_bool_state_${key}_$widgetId", value)
    }

    override fun getWidgetBool(widgetId: Int, key: String, fallback: Boolean): Boolean {
        return getBooleanPref("appwidget_bool_state_${key}_$widgetId", fallback)
    }

    override fun setWidgetString(widgetId: Int, key: String, value: String) {
        putString2("appwidget_str_state_${key}_$widgetId", value)
    }

    override fun getWidgetString(widgetId: Int, key: String, fallback: String): String {
        // The stored value comes back through getStringPref, so an unset key yields fallback.
        return getStringPref("appwidget_str_state_${key}_$widgetId", fallback)
    }

    /**
     * Persists the current configuration to [widgetId]'s specific shared preferences keys
     * or falls back to global keys if [widgetId] is null.
     */
    private fun saveTimelineConfig(widgetId: Int?, config: FaqSection) {
        // Every key, global or widget-scoped, is written through this one editor and committed by
        // the single apply at the end.
        prefs.edit().apply {
            putWidgetInt(widgetId, "tl_display_style", config.displayStyle.displayStyleToInt())
            putWidgetBool(widgetId, "tl_order_desc", config.dateOrderDesc)
            putWidgetBool(widgetId, "tl_show_reminders_bool", config.showReminders)
            putWidgetBool(widgetId, "tl_show_events_bool", config.showEvents)
            putWidgetInt(widgetId, "tl_item_order", config.itemOrder.code)
            putWidgetBool(widgetId, "tl_show_notes", config.showNotes)
            putWidgetBool(widgetId, "tl_show_checklists", config.showChecklists)
            putWidgetBool(widgetId, "tl_show_completed_checklists", config.showCompletedChecklists)
            putWidgetBool(widgetId, "tl_show_cancelled_checklists", config.showCancelledChecklists)
            putWidgetBool(widgetId, "tl_show_completed_tasks", config.showCompletedTasks)
            putWidgetBool(widgetId, "tl_show_cancelled_tasks", config.showCancelledTasks)
            putWidgetBool(widgetId, "tl_show_no_time_at_bottom", config.showTasksWithoutTimeAtBottom)

            // Independent/global settings
            if (widgetId == null) {
                // widgetId is always null inside this branch, so these two values go only to the
                // bare global keys and are never written per widget.
                putWidgetBool(widgetId, "tl_show_empty_dates", config.showEmptyDates)
                putWidgetBool(widgetId, "tl_show_timeline_cards", config.showCards)
            }
        }.apply()
    }

    /**
     * For example, widgetKey(3, "tl_order_desc") gives "widget_3_tl_order_desc".
     */
    private fun widgetKey(widgetId: Int, key: String): String = "widget_${widgetId}_$key"

    private fun SharedPreferences.Editor.putWidgetInt(widgetId: Int?, key: String, value: Int) {
        putInt(widgetId.widgetScopedKey(key), value)
    }

    private fun SharedPreferences.Editor.putWidgetBool(widgetId: Int?, key: String, value: Boolean) {
        putBoolean(widgetId.widgetScopedKey(key), value)
    }

    private fun Int?.widgetScopedKey(key: String): String {
        // A null id leaves the key bare, which lets saveTimelineConfig share one code path for
        // global and widget writes.
        return this?.let { widgetKey(it, key) } ?: key
    }

    override fun hasWidgetCustomConfig(widgetId: Int): Boolean {
        // This reads the same flag that getWidgetTimelineConfig checks before applying any widget
        // override.
        return getBooleanPref("widget_use_custom_config_$widgetId", false)
    }

    override fun setWidgetUseCustomConfig(widgetId: Int, value: Boolean) {
        putBooleanPref("widget_use_custom_config_$widgetId", value)
    }

    fun getStringPref(key: String, default: String): String {
        // getString is declared nullable, so the elvis keeps the return type non-null and falls
        // back to default.
        return prefs.getString(key, default) ?: default
    }

    fun getStringOrNull(key: String): String? {
        return prefs.getString(key, null)
    }

    fun putString2(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        /**
         * by lazy builds the instance on first access, using synchronized initialization, so every
         * caller shares this one object.
         */
        @get:JvmName("instance")
        val instance: SettingsPreferences by lazy { SettingsPreferences(ReflogApp.getInstance()) }

        /** The form most callers use. */
        fun getInstance(): SettingsPreferences = instance
    }
}
