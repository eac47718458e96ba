/*
 * Maps each PremiumFeature to the content of an upgrade prompt: two PlanFeature highlights, a
 * limit or benefit message, an optional title tied to where the prompt was opened, and a line
 * naming two more showcase features. missingFeaturesSummary builds on featuresFor and adds the
 * feature's showcase category. Limits and plan type are read at call time, so labels reflect
 * current values. category and getFeatureTitle match on ordinal, so they follow the enum's
 * declaration order.
 */
package com.obnelor.reflog.features.purchases

import themes.MinimalSubscriptionItem
import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.features.board.BoardProjectCounts
import com.obnelor.reflog.features.bookmarks.list.BookmarkCounts
import com.obnelor.reflog.features.calendar.access.PlanManager
import com.obnelor.reflog.features.calendar.access.PlanType
import com.obnelor.reflog.features.reminders.list.ReminderListLimits
import ea.RepeatingTaskCounts
import premium.PremiumFeature

/**
 * Returns exactly two highlights per feature in display order; features that share a prompt, such
 * as the five CSV export variants, map to the same pair.
 */
fun PremiumFeature.featuresFor(): List<PlanFeature> {
    // The when is used as a value with no else, so a new PremiumFeature entry fails compilation
    // until it gets a branch here and in getPlanLabel.
    val list : List<PlanFeature> = when(this) {
        PremiumFeature.CREATE_PROJECT -> listOf(PlanFeature.MORE_PROJECTS, PlanFeature.PROGRESS_BREAKDOWN)
        PremiumFeature.LOCKED_PROJECTS, PremiumFeature.LOCKED_PROJECTS_TASK, PremiumFeature.LOCKED_PROJECTS_GENERIC -> listOf(PlanFeature.PROJECTS_UNLOCKED, PlanFeature.PROGRESS_BREAKDOWN)
        PremiumFeature.REPEATING_TASKS -> listOf(PlanFeature.MORE_REPEATING_TASKS, PlanFeature.TIMEBLOCK_ANY_DAY)
        PremiumFeature.REMINDERS -> listOf(PlanFeature.MORE_REPEATING_REMINDERS, PlanFeature.CALENDAR_EVENTS)
        PremiumFeature.TASK_REMINDERS -> listOf(PlanFeature.TASK_REMINDERS, PlanFeature.DEVICES)
        PremiumFeature.CALENDAR -> listOf(PlanFeature.CALENDAR_ALL, PlanFeature.TIMEBLOCK_ANY_DAY)
        PremiumFeature.TIMEBLOCK, PremiumFeature.TIMELINE_HORIZON -> listOf(PlanFeature.CALENDAR_FUTURE_DAYS, PlanFeature.MORE_REPEATING_TASKS)
        PremiumFeature.STATS_DATE_RANGE -> listOf(PlanFeature.PROGRESS_BREAKDOWN, PlanFeature.HISTORY_EVERY_DAY)
        PremiumFeature.STATS_BREAKDOWN -> listOf(PlanFeature.PROGRESS_BREAKDOWN, PlanFeature.STATS_ANY_DATES)
        PremiumFeature.STATS_HABIT_HISTORY, PremiumFeature.STATS_TAG_HISTORY -> listOf(PlanFeature.SHARE_JOURNEY, PlanFeature.STATS_ANY_DATES)
        PremiumFeature.CSV_EXPORT_DATE_RANGE, PremiumFeature.CSV_EXPORT_PROJECT, PremiumFeature.CSV_EXPORT_PRIORITY, PremiumFeature.CSV_EXPORT, PremiumFeature.CSV_EXPORT_SHORTCUT -> listOf(PlanFeature.CSV_EXPORT, PlanFeature.STATS_ANY_DATES)
        PremiumFeature.THEMES -> listOf(PlanFeature.THEMES, PlanFeature.NAV_BAR)
        PremiumFeature.NAV_BAR -> listOf(PlanFeature.NAV_BAR, PlanFeature.THEMES)
        PremiumFeature.WEB_APP -> listOf(PlanFeature.CALENDAR_EVENTS, PlanFeature.TIMEBLOCK_ANY_DAY)
        PremiumFeature.TEMPLATES -> listOf(PlanFeature.MORE_TEMPLATES, PlanFeature.MORE_PROJECTS)
    }
    return list;
}

/**
 * Limit-based cases format a number into the string with getString, while fixed messages use
 * getText, which keeps any styling in the resource.
 */
fun PremiumFeature.getPlanLabel(context: Context): CharSequence {
    return when(this) {
        PremiumFeature.CREATE_PROJECT -> context.getString(AppStrings.projectsLimitMessage, BoardProjectCounts.maxProjects())
        PremiumFeature.LOCKED_PROJECTS, PremiumFeature.LOCKED_PROJECTS_TASK, PremiumFeature.LOCKED_PROJECTS_GENERIC -> context.getString(AppStrings.projectsLimitMessage, BoardProjectCounts.maxUnlockedProjects())
        PremiumFeature.REPEATING_TASKS -> context.getString(AppStrings.repeatingTasksLimitMessage, RepeatingTaskCounts.maxRepeatingTasks())
        PremiumFeature.REMINDERS -> context.getString(AppStrings.remindersLimitMessage, ReminderListLimits.getFreeRepeatingRemindersLimit())
        PremiumFeature.TASK_REMINDERS -> context.getText(AppStrings.taskRemindersMessage)
        // CALENDAR picks its wording from the plan type at call time, so the same feature reads
        // differently on a FREEMIUM plan.
        PremiumFeature.CALENDAR -> context.getText(if (PlanManager.planType() == PlanType.FREEMIUM) AppStrings.calendarFreemiumMessage else AppStrings.calendarMessage)
        PremiumFeature.TIMEBLOCK, PremiumFeature.TIMELINE_HORIZON -> context.getText(AppStrings.timeblockMessage)
        PremiumFeature.STATS_DATE_RANGE -> context.getText(AppStrings.statsDateRangeMessage)
        PremiumFeature.STATS_BREAKDOWN -> context.getText(AppStrings.statsBreakdownMessage)
        PremiumFeature.STATS_HABIT_HISTORY, PremiumFeature.STATS_TAG_HISTORY -> context.getText(AppStrings.statsHistoryMessage)
        PremiumFeature.CSV_EXPORT_DATE_RANGE -> context.getText(AppStrings.csvExportDateRangeMessage)
        PremiumFeature.CSV_EXPORT_PROJECT -> context.getText(AppStrings.csvExportProjectMessage)
        PremiumFeature.CSV_EXPORT_PRIORITY -> context.getText(AppStrings.csvExportPriorityMessage)
        PremiumFeature.CSV_EXPORT -> context.getText(AppStrings.csvExportMessage)
        PremiumFeature.CSV_EXPORT_SHORTCUT -> context.getText(AppStrings.csvExportShortcutMessage)
        PremiumFeature.THEMES -> {
            // The theme count is derived by counting premium entries, so it tracks the enum
            // without a fixed number.
            val themesCount = MinimalSubscriptionItem.entries.count { it.isPremium() }
            context.getString(AppStrings.themesCountMessage, themesCount)
        }
        PremiumFeature.NAV_BAR -> context.getText(AppStrings.navBarMessage)
        PremiumFeature.WEB_APP -> context.getText(AppStrings.webAppMessage)
        PremiumFeature.TEMPLATES -> {
            val limit = BookmarkCounts.maxTemplates()
            // A limit of 1 uses a separate unformatted message; any other value, e.g. 3, is
            // formatted into templatesLimitMessage.
            if (limit == 1) {
                context.getText(AppStrings.templatesSingleMessage)
            } else {
                context.getString(AppStrings.templatesLimitMessage, limit)
            }
        }
    }
}

// Branches are keyed by the declaration order of PremiumFeature.
private fun PremiumFeature.category(): ShowcaseFeature? = when (ordinal) {
    // Reordering or inserting PremiumFeature entries shifts these ordinals and changes which
    // category a feature gets; unmatched ordinals give no category.
    6, 7, 8, 9 -> ShowcaseFeature.PROJECTS
    0 -> ShowcaseFeature.THEMES
    15 -> ShowcaseFeature.LAPTOP
    3 -> ShowcaseFeature.CALENDAR
    21, 22 -> ShowcaseFeature.TIMEBLOCK
    16, 17, 18, 19 -> ShowcaseFeature.STATS
    else -> null
}

fun PremiumFeature.missingFeaturesSummary(context: Context): CharSequence? {
    // Collects every showcase feature already implied by this feature's highlights; the set drops
    // duplicates when both highlights imply the same one.
    val impliedFeatures = featuresFor().flatMap { it.impliedShowcaseFeatures().toList() }.toMutableSet()
    category()?.let { impliedFeatures.add(it) }
    // Keeps the first two uncovered showcase features in ShowcaseFeature declaration order.
    val missing = ShowcaseFeature.entries.filter { it !in impliedFeatures }.take(2)

    // If only one or zero entries remain uncovered, the two-slot message cannot be filled, so no
    // summary is returned.
    if (missing.size < 2) {
        return null
    }

    val firstFeature = context.getString(missing[0].titleRes)
    val secondFeature = context.getString(missing[1].titleRes)

    return context.getString(AppStrings.moreFeaturesMessage, firstFeature, secondFeature)
}

/**
 * Maps the screen a paywall was opened from to a title resource; null and unrecognised sources
 * both yield null, and several list screens share one title.
 */
private fun getSourceLabelRes(src: String?): Int? {
    if (src == null) {
        return null
    }

    return when(src) {
        "BOARD_LIST_COMPLETED_TASKS" -> AppStrings.listSourcePaywallTitle

        "project" -> AppStrings.projectSourcePaywallTitle

        "unplanned_notes",
        "unplanned_tasks",
        "overdue" -> AppStrings.listSourcePaywallTitle

        "tag_detail" -> AppStrings.tagSourcePaywallTitle

        else -> null
    }
}

// Branches are keyed by the declaration order of PremiumFeature.
fun PremiumFeature.getFeatureTitle(context: Context, src: String?): CharSequence? {
    // These ordinals also depend on declaration order; any feature not listed gets no title.
    return when(ordinal) {
        5 -> context.getText(AppStrings.paywallTitle)
        8 -> context.getText(AppStrings.projectsPaywallTitle)
        13 -> context.getText(AppStrings.premiumPaywallTitle)
        10 -> context.getText(AppStrings.upgradePaywallTitle)
        14 -> {
            // Here the title depends only on the source; an unmapped src returns null from the
            // whole function rather than a generic title.
            val labelRes = getSourceLabelRes(src) ?: return null
            context.getText(labelRes)
        }
        else -> null
    }
}
