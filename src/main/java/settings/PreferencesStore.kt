/*
 * Declares settings as getter and setter pairs, keyed globally, by a space string, by a widget id,
 * or by a caller-chosen key. Per-widget settings come two ways: dedicated accessors for date
 * range, opacity, font scale, mode, theme and timeline config, and typed int, boolean and string
 * entries under any key. Setters for the default duration, default reminder, sonification and FCM
 * token accept null.
 */
package settings

import appearance.AppThemeState
import app.theme.TimelineSource
import appearance.TextScale
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import timeline.TimelineTimeOption

/**
 * The settings a screen reads and writes: task defaults, sounds, theme and widget state,
 * timeline configuration and the small flags kept across runs. SettingsPreferences keeps them in
 * shared preferences.
 */
interface PreferencesStore {
    fun getInt(key: String, default: Int): Int

    fun putInt(key: String, value: Int)

    fun removePref(key: String)

    fun isDayMore(): Boolean

    fun setDayMore(dayMore: Boolean)

    fun isTimeblockView(): Boolean

    fun setTimeblockView(timeblockView: Boolean)

    /**
     * Default time and duration are kept per space string, and the duration may be null in both
     * the getter and the setter.
     */
    fun getTaskDefaultTime(space: String): TimelineTimeOption

    fun getTaskDefaultDuration(space: String): Int?

    fun setTaskDefaultTime(space: String, option: TimelineTimeOption)

    fun setTaskDefaultDuration(space: String, duration: Int?)

    fun getDefaultReminder(): String?

    fun setTaskDefaultReminder(option: String?)

    fun isMoveCompletedChecklistItemsToBottom(): Boolean

    fun setMoveCompletedChecklistItemsToBottom(value: Boolean)

    /**
     * Sonification is looked up per type string and may be null, and its setter takes the value as
     * vibration.
     */
    fun getSonification(type: String): Int?

    fun setSonification(type: String, vibration: Int?)

    fun getAppThemeState(): AppThemeState

    fun saveAppThemeState(state: AppThemeState)

    fun saveDefaultTimelineConfig(config: TimelineConfig)

    fun getTimelineConfig(): TimelineConfig

    fun saveWidgetTimelineConfig(widgetId: Int, config: TimelineConfig)

    fun getWidgetTimelineConfig(widgetId: Int): TimelineConfig

    /**
     * The date range comes back as one pair, while setWidgetDateRange takes start and end as
     * separate ints.
     */
    fun getWidgetDateRange(widgetId: Int): Pair<Int, Int>

    fun setWidgetDateRange(widgetId: Int, start: Int, end: Int)

    fun getWidgetOpacity(widgetId: Int): Int

    fun setWidgetOpacity(widgetId: Int, opacity: Int)

    fun getWidgetFontScale(widgetId: Int): TextScale

    fun setWidgetFontScale(widgetId: Int, scale: TextScale)

    fun getWidgetMode(widgetId: Int): TimelineSource

    fun setWidgetMode(widgetId: Int, mode: TimelineSource)

    fun saveWidgetThemeState(widgetId: Int, state: AppThemeState)

    fun getWidgetThemeState(widgetId: Int): AppThemeState

    /**
     * One version int is kept per worker name.
     */
    fun getWorkerVersion(workerName: String): Int

    fun setWorkerVersion(workerName: String, version: Int)

    fun isBoardConfigAllPageDefault(): Boolean

    fun setBoardConfigAllPageDefault(value: Boolean)

    fun isCalendarSyncEnabled(): Boolean

    fun setCalendarSyncEnabled(value: Boolean)

    fun isDefaultReminderAdded(): Boolean

    fun setDefaultReminderAdded(value: Boolean)

    fun getFcmToken(): String?

    fun setFcmToken(token: String?)

    /**
     * Typed widget values are keyed by widget id plus a caller-chosen key, and each getter below
     * takes a fallback of the same type.
     */
    fun setWidgetInt(widgetId: Int, key: String, value: Int)

    fun getWidgetInt(widgetId: Int, key: String, fallback: Int): Int

    fun setWidgetBool(widgetId: Int, key: String, value: Boolean)

    fun getWidgetBool(widgetId: Int, key: String, fallback: Boolean): Boolean

    fun setWidgetString(widgetId: Int, key: String, value: String)

    fun getWidgetString(widgetId: Int, key: String, fallback: String): String

    fun hasWidgetCustomConfig(widgetId: Int): Boolean

    fun setWidgetUseCustomConfig(widgetId: Int, value: Boolean)
}
