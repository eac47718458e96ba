/*
 * Builds the paywall content for each premium Feature: two PaywallFeature bullet items, a title
 * string, an upsell line and an optional tooltip. getUpsellText combines getFeatures with the
 * private getCategory mapping, so changing either one changes which ProFeature categories the
 * upsell line names. The getFeatures, getPaywallTitle and getCategory functions use exhaustive
 * `when` expressions over Feature with no else branch, so the compiler rejects a new constant
 * until all three handle it. Titles read their limits at call time rather than caching them.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.features.board.ProjectLimits
import com.obnelor.reflog.features.bookmarks.list.BookmarkListConstants
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.reminders.list.RemindersLimits
import premium.PremiumFeature as Feature
import app.repeat.RepeatingTaskLimits
import app.theme.FeatureItem

/**
 * Each branch returns exactly two items. getUpsellText reads their categories, so editing a list
 * can also change the bottom upsell line for that feature.
 */
fun Feature.getFeatures(): List<PaywallFeature> {
    return when (this) {
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> {
            listOf(PaywallFeature.PROJECTS_UNLOCKED, PaywallFeature.PROGRESS_BREAKDOWN)
        }
        Feature.TIMEBLOCK, Feature.TIMELINE_HORIZON -> {
            listOf(PaywallFeature.CALENDAR_FUTURE_DAYS, PaywallFeature.MORE_REPEATING_TASKS)
        }
        Feature.REMINDERS -> {
            listOf(PaywallFeature.MORE_REPEATING_REMINDERS, PaywallFeature.CALENDAR_EVENTS)
        }
        Feature.TASK_REMINDERS -> {
            listOf(PaywallFeature.TASK_REMINDERS, PaywallFeature.DEVICES)
        }
        Feature.CALENDAR -> {
            listOf(PaywallFeature.CALENDAR_ALL, PaywallFeature.TIMEBLOCK_ANY_DAY)
        }
        Feature.REPEATING_TASKS -> {
            listOf(PaywallFeature.MORE_REPEATING_TASKS, PaywallFeature.TIMEBLOCK_ANY_DAY)
        }
        Feature.THEMES -> {
            listOf(PaywallFeature.THEMES, PaywallFeature.NAV_BAR)
        }
        Feature.WEB_APP -> {
            listOf(PaywallFeature.CALENDAR_EVENTS, PaywallFeature.TIMEBLOCK_ANY_DAY)
        }
        Feature.STATS_BREAKDOWN -> {
            listOf(PaywallFeature.PROGRESS_BREAKDOWN, PaywallFeature.STATS_ANY_DATES)
        }
        Feature.STATS_DATE_RANGE -> {
            listOf(PaywallFeature.PROGRESS_BREAKDOWN, PaywallFeature.HISTORY_EVERY_DAY)
        }
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT_SHORTCUT -> {
            listOf(PaywallFeature.CSV_EXPORT, PaywallFeature.STATS_ANY_DATES)
        }
        Feature.NAV_BAR -> {
            listOf(PaywallFeature.NAV_BAR, PaywallFeature.THEMES)
        }
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> {
            listOf(PaywallFeature.SHARE_JOURNEY, PaywallFeature.STATS_ANY_DATES)
        }
        Feature.TEMPLATES -> {
            listOf(PaywallFeature.MORE_TEMPLATES, PaywallFeature.MORE_PROJECTS)
        }
        Feature.CREATE_PROJECT -> {
            listOf(PaywallFeature.MORE_PROJECTS, PaywallFeature.PROGRESS_BREAKDOWN)
        }
    }
}

/**
 * Branches that insert a number use getString with format arguments and return a plain String. The
 * other branches use getText, which keeps any styling in the string resource.
 */
fun Feature.getPaywallTitle(context: Context): CharSequence {
    return when (this) {
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getString(
            R.string.purchase_projects_feature_title,
            ProjectLimits.clampProjectLimit(ProjectLimits.getFreeProjectsLimit())
        )
        Feature.TIMEBLOCK, Feature.TIMELINE_HORIZON -> context.getText(R.string.purchase_timeblock_feature_title)
        Feature.REMINDERS -> context.getString(R.string.purchase_reminders_feature_title, RemindersLimits.getReminderLimit())
        Feature.TASK_REMINDERS -> context.getText(R.string.purchase_task_reminders_feature_title)
        Feature.CALENDAR -> {
            // The calendar access level is resolved on every call, so the title switches as soon
            // as the level becomes FREEMIUM.
            val stringId = if (CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
                R.string.calendar_paywall_title_freemium
            } else {
                R.string.calendar_paywall_title
            }

            context.getText(stringId)
        }
        Feature.STATS_DATE_RANGE -> context.getText(R.string.purchase_history_feature_title)
        Feature.STATS_BREAKDOWN -> context.getText(R.string.purchase_stats_feature_title)
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> context.getText(R.string.purchase_share_feature_title)
        Feature.REPEATING_TASKS -> context.getString(R.string.purchase_repeating_tasks_feature_title, RepeatingTaskLimits.getRepeatingTasksLimit())
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(R.string.csv_export_time_feature_title)
        Feature.CSV_EXPORT_PROJECT -> context.getText(R.string.csv_export_project_feature_title)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.csv_export_priority_feature_title)
        Feature.CSV_EXPORT -> context.getText(R.string.csv_export_feature_title)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.csv_export_shortcut_feature_title)
        // The count is taken on each call, so the title follows the premium themes. For
        // example, 3 premium of 5 gives 3.
        Feature.THEMES -> context.getString(R.string.theme_picker_paywall_title, FeatureItem.entries.count { !it.isFree() })
        Feature.NAV_BAR -> context.getText(R.string.nav_bar_paywall_title)
        Feature.WEB_APP -> context.getText(R.string.laptop_paywall_title)
        // A limit of exactly 1 uses a separate resource without a number. Any other value, 0
        // included, is formatted into template_paywall_title; for example, a limit of 3 fills the
        // placeholder with 3.
        Feature.TEMPLATES -> BookmarkListConstants.getFreeTemplatesLimit().let { limit ->
            if (limit == 1) context.getText(R.string.template_paywall_title_one_template) else {
                context.getString(R.string.template_paywall_title, limit)
            }
        }
        Feature.CREATE_PROJECT -> context.getString(R.string.purchase_projects_feature_title, ProjectLimits.getFreeProjectsLimit())
    }
}

/**
 * Gives the ProFeature category the paywall itself belongs to, so the upsell line does not
 * advertise it. Features mapped to null exclude only the categories of their two paywall items.
 */
private fun getCategory(feature: Feature): ProFeature? {
    return when (feature) {
        Feature.CALENDAR -> ProFeature.CALENDAR
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC,
        Feature.CREATE_PROJECT -> ProFeature.PROJECTS
        Feature.STATS_DATE_RANGE,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.STATS_BREAKDOWN,
        Feature.SHARE_CARDS -> ProFeature.STATS
        Feature.WEB_APP -> ProFeature.LAPTOP
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> ProFeature.TIMEBLOCK
        Feature.THEMES -> ProFeature.THEMES

        Feature.REPEATING_TASKS,
        Feature.TEMPLATES,
        Feature.REMINDERS,
        Feature.TASK_REMINDERS,
        Feature.CSV_EXPORT_SHORTCUT,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.NAV_BAR -> null
    }
}

/**
 * Gathers the categories already shown, from the paywall items plus the feature's own category. It
 * then takes the first two ProFeature entries outside that set, in declaration order. For example,
 * if the entries are A, B, C, D and the set holds A and C, the line names B and D.
 */
fun Feature.getUpsellText(context: Context): CharSequence? {
    val features = getFeatures()
        .flatMap { it.category.toList() }

    val category = getCategory(this)

    // The set removes duplicates when two paywall items, or an item and the feature itself, share
    // a category.
    val categories = (features + listOfNotNull(category)).toSet()
    val featureIds = ProFeature.entries.filter { it !in categories }

    val feats = featureIds.take(2).map { context.getString(it.resourceId) }
    // If fewer than two categories are left, there is no upsell line at all, even when one
    // category could still be named.
    if (feats.size < 2) {
        return null
    }

    // The destructuring is safe because take(2) plus the size check leave exactly two strings.
    val (t1, t2) = feats
    return context.getString(R.string.purchase_feature_paywall_bottom_line, t1, t2)
}

/**
 * The reason is read only in the branch for ordinal 14. Every other branch ignores it.
 */
fun Feature.getFeatureTooltip(context: Context, reason: String?): CharSequence? {
    // Branches are keyed by the declaration position of the Feature constant.
    return when (ordinal) {
        8 -> context.getText(R.string.create_projects_paywall_tooltip)
        5 -> context.getText(R.string.nav_bar_paywall_tooltip)
        13 -> context.getText(R.string.stats_breakdown_paywall_tooltip)
        10 -> context.getText(R.string.schedule_feature_tooltip)
        14 -> {
            // A null reason, or a reason outside the listed strings, gives no tooltip. The
            // matching is exact and case-sensitive.
            reason?.let {
                when (reason) {
                    "BOARD_LIST_COMPLETED_TASKS",
                    "overdue",
                    "unplanned_notes",
                    "unplanned_tasks" -> R.string.purchase_template_board
                    "tag_detail" -> R.string.purchase_template_tag
                    "project" -> R.string.purchase_template_project
                    else -> null
                }?.let { stringId -> context.getText(stringId) }
            }
        }
        else -> null
    }
}
