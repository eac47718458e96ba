/*
 * Pairs each upgrade highlight with a string resource for its label and zero or more ProFeature
 * categories. The label is private and read through getLabel, while category is a public array.
 */
package com.obnelor.reflog.features.purchases

import androidx.annotation.StringRes
import com.obnelor.reflog.R

/**
 * The highlights an upgrade prompt lists for a feature. Each one names the showcase categories it
 * already covers, so the prompt's closing line can advertise two others.
 */
enum class PaywallFeature(@StringRes private val label: Int, vararg val category: ProFeature) {
    /**
     * Several entries share one category (PROJECTS_UNLOCKED and MORE_PROJECTS both give PROJECTS),
     * so a category does not map back to a single entry.
     */
    PROJECTS_UNLOCKED(R.string.paywall_feature_projects_unlocked, ProFeature.PROJECTS),
    MORE_PROJECTS(R.string.paywall_feature_more_projects, ProFeature.PROJECTS),
    PROGRESS_BREAKDOWN(R.string.paywall_feature_progress_breakdown, ProFeature.STATS),
    STATS_ANY_DATES(R.string.paywall_feature_stats_any_dates, ProFeature.STATS),
    HISTORY_EVERY_DAY(R.string.paywall_feature_history_every_day, ProFeature.STATS),
    /**
     * Entries like this one that name no category pass an empty vararg, so their category array is
     * empty.
     */
    SHARE_JOURNEY(R.string.paywall_feature_share_journey),
    CALENDAR_ALL(R.string.paywall_feature_calendar_all, ProFeature.CALENDAR),
    CALENDAR_EVENTS(R.string.paywall_feature_calendar_events, ProFeature.CALENDAR),
    CALENDAR_FUTURE_DAYS(R.string.paywall_feature_calendar_future_days, ProFeature.CALENDAR),
    TIMEBLOCK_ANY_DAY(R.string.paywall_feature_timeblock_any_day, ProFeature.TIMEBLOCK),
    MORE_REPEATING_TASKS(R.string.paywall_feature_more_repeating_tasks),
    MORE_REPEATING_REMINDERS(R.string.paywall_feature_more_repeating_reminders),
    TASK_REMINDERS(R.string.paywall_feature_task_reminders),
    MORE_TEMPLATES(R.string.paywall_feature_more_templates),
    CSV_EXPORT(R.string.paywall_feature_csv_export),
    THEMES(R.string.paywall_feature_themes, ProFeature.THEMES),
    NAV_BAR(R.string.paywall_feature_nav_bar),
    DEVICES(R.string.paywall_feature_devices, ProFeature.DEVICES);

    /**
     * label is private, so code outside the enum reads the string resource only through this
     * getter.
     */
    @StringRes
    fun getLabel(): Int = label
}
