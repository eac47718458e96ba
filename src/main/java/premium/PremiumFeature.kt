package premium

/**
 * The features a purchase unlocks. The paywall texts pick by ordinal, so the order is fixed:
 * themes first, the four project entries at 6 to 9, web app at 15, the four stats entries at 16 to
 * 19 and the timeline ones at 21 and 22.
 */
enum class PremiumFeature {
    THEMES,
    REMINDERS,
    TASK_REMINDERS,
    CALENDAR,
    REPEATING_TASKS,
    TEMPLATES,
    CREATE_PROJECT,
    LOCKED_PROJECTS,
    LOCKED_PROJECTS_GENERIC,
    LOCKED_PROJECTS_TASK,
    CSV_EXPORT,
    CSV_EXPORT_DATE_RANGE,
    CSV_EXPORT_PRIORITY,
    NAV_BAR,
    CSV_EXPORT_SHORTCUT,
    WEB_APP,
    STATS_BREAKDOWN,
    STATS_DATE_RANGE,
    STATS_HABIT_HISTORY,
    STATS_TAG_HISTORY,
    CSV_EXPORT_PROJECT,
    TIMEBLOCK,
    TIMELINE_HORIZON,
    SHARE_CARDS;

    /**
     * The feature's id is its lower-case name: it keys the feature's own trial in the preferences.
     */
    fun getInfo(): Info = Info(name.lowercase())

    data class Info(val id: String)
}
