package com.obnelor.reflog.features.purchases

import android.content.Context
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import repeating.RepeatLimits
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.reminders.list.ReminderLimits
import com.obnelor.routes.Router
import addons.Feature

/**
 * Each when below is an expression with no else branch, so adding a Feature constant will not
 * compile until every mapping here handles it.
 */
private fun Feature.getTitleText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(StringRes.titleRepeatingTasks)
        Feature.REMINDERS -> context.getText(StringRes.titleReminders)
        Feature.TASK_REMINDERS -> context.getText(StringRes.titleTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(StringRes.titleCreateProject)
        Feature.CALENDAR -> context.getText(StringRes.titleCalendar)
        Feature.THEMES -> context.getText(StringRes.titleThemes)
        Feature.NAV_BAR -> context.getText(StringRes.titleNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(StringRes.titleLockedProjects)
        // All three locked-project variants share one title. Their descriptions, subtitles and
        // details differ further down.
        Feature.LOCKED_PROJECTS_TASK -> context.getText(StringRes.titleLockedProjects)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(StringRes.titleLockedProjects)
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(StringRes.titleCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.titleCsvExportShortcut)
        Feature.WEB_APP -> context.getText(StringRes.titleWebApp)
        Feature.SHARE_CARDS -> context.getText(StringRes.titleShareCards)
        // Stats features have no title resource of their own. They reuse the per-feature hint, so
        // the title and the action text are the same string.
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsHint(context)
    }
}

private fun Feature.getDescriptionText(context: Context): CharSequence {
    return when (this) {
        // The repeat limit is read at call time and formatted into the string before HTML parsing,
        // so markup in the resource survives the format step.
        Feature.REPEATING_TASKS -> HtmlCompat.fromHtml(context.getString(StringRes.descriptionRepeatingTasks,
                RepeatLimits.getRepeatingTasksLimit()),
                HtmlCompat.FROM_HTML_MODE_COMPACT)

        Feature.REMINDERS -> HtmlCompat.fromHtml(
                context.getString(
                        StringRes.descriptionReminders,
                        ReminderLimits.getRepeatingRemindersLimit()),
                HtmlCompat.FROM_HTML_MODE_COMPACT)

        // getText keeps any styled spans from the resource. Only the two limit-bearing
        // descriptions above go through HTML parsing.
        Feature.TASK_REMINDERS -> context.getText(StringRes.descriptionTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(StringRes.descriptionCreateProject)
        Feature.CALENDAR -> context.getText(StringRes.descriptionCalendar)
        Feature.THEMES -> context.getText(StringRes.descriptionThemes)
        Feature.NAV_BAR -> context.getText(StringRes.descriptionNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(StringRes.descriptionLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(StringRes.descriptionLockedProjectsTask)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(StringRes.descriptionLockedProjectsGeneric)
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(StringRes.descriptionCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.descriptionCsvExportShortcut)
        Feature.WEB_APP -> context.getText(StringRes.descriptionWebApp)
        Feature.SHARE_CARDS -> context.getText(StringRes.descriptionShareCards)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsLabel(context)
    }
}

private fun Feature.getSubtitleText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(StringRes.subtitleRepeatingTasks)
        Feature.REMINDERS -> context.getText(StringRes.subtitleReminders)
        Feature.TASK_REMINDERS -> context.getText(StringRes.subtitleTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(StringRes.subtitleCreateProject)
        // An empty string rather than null means callers always get a CharSequence, even when
        // there is nothing to show.
        Feature.CALENDAR -> ""
        Feature.THEMES -> context.getText(StringRes.subtitleThemes)
        Feature.NAV_BAR -> context.getText(StringRes.subtitleNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(StringRes.subtitleLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(StringRes.subtitleLockedProjectsTask)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(StringRes.subtitleLockedProjectsGeneric)
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(StringRes.subtitleCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.subtitleCsvExportShortcut)
        Feature.WEB_APP -> ""
        Feature.SHARE_CARDS -> context.getText(StringRes.subtitleShareCards)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> ""
    }
}

/**
 * The public accessors only delegate, which keeps the per-feature mappings private to this file.
 */
fun Feature.getTitle(context: Context) = getTitleText(context)

fun Feature.getDescription(context: Context) = getDescriptionText(context)

fun Feature.getSubtitle(context: Context) = getSubtitleText(context)

fun Feature.getFooterText(context: Context) = getFooterTextOrNull(context)

fun Feature.getFooterAction(context: Context) = getFooterActionOrNull(context)

fun Feature.getDetailText(context: Context) = getDetailTextWithCount(context)

fun Feature.getIcon() = getIconResId()

fun Feature.getAction(context: Context) = getActionText(context)

fun Feature.getName(context: Context): CharSequence {
    val res = when (this) {
        Feature.REPEATING_TASKS -> StringRes.nameRepeatingTasks
        Feature.REMINDERS -> StringRes.nameReminders
        Feature.TASK_REMINDERS -> StringRes.nameTaskReminders
        // Creating a project and every locked-project variant share one display name.
        Feature.CREATE_PROJECT -> StringRes.nameProjects
        Feature.CALENDAR -> StringRes.nameCalendar
        Feature.THEMES -> StringRes.nameThemes
        Feature.NAV_BAR -> StringRes.nameNavBar
        Feature.LOCKED_PROJECTS -> StringRes.nameProjects
        Feature.LOCKED_PROJECTS_TASK -> StringRes.nameProjects
        Feature.LOCKED_PROJECTS_GENERIC -> StringRes.nameProjects
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT_SHORTCUT -> StringRes.nameCsvExport
        Feature.WEB_APP -> StringRes.nameWebApp
        Feature.SHARE_CARDS -> StringRes.nameShareCards
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> StringRes.nameStats
    }

    return context.getText(res)
}

fun Feature.createRoute(showcase: Boolean): Router {
    return AddonRouteFactory.createAddonRoute(this, showcase)
}

/**
 * Same as createRoute(false): it opens the purchases screen filtered to this feature, never the
 * showcase.
 */
fun Feature.createDefaultRoute(): Router {
    return AddonRouteFactory.createAddonRoute(this, false)
}

/**
 * Only CSV_EXPORT_SHORTCUT has a footer. Every other feature returns null, and
 * getFooterActionOrNull below follows the same rule.
 */
private fun Feature.getFooterTextOrNull(context: Context): CharSequence? {
    return when (this) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.footerCsvExportShortcut)
        else -> null
    }
}

private fun Feature.getFooterActionOrNull(context: Context): CharSequence? {
    return when (this) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.footerActionCsvExportShortcut)
        else -> null
    }
}

private fun Feature.getDetailTextWithCount(context: Context): CharSequence {
    return when (this) {
        // getString with format arguments returns a plain String, so styling is lost here, unlike
        // the HTML-parsed description of the same feature.
        Feature.REPEATING_TASKS -> context.getString(StringRes.detailRepeatingTasks, RepeatLimits.getRepeatingTasksLimit())

        Feature.REMINDERS -> context.getString(StringRes.detailReminders, ReminderLimits.getRepeatingRemindersLimit())

        Feature.TASK_REMINDERS -> context.getText(StringRes.detailTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(StringRes.detailCreateProject)
        Feature.CALENDAR -> context.getText(StringRes.detailCalendar)
        Feature.THEMES -> context.getText(StringRes.detailThemes)
        Feature.NAV_BAR -> context.getText(StringRes.detailNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(StringRes.detailLockedProjects)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(StringRes.detailLockedProjects)
        // The detail is built from the description and subtitle joined by a newline.
        // TextUtils.concat keeps the spans of both parts.
        Feature.LOCKED_PROJECTS_TASK -> TextUtils.concat(context.getText(StringRes.descriptionLockedProjectsTask), "\n", context.getText(StringRes.subtitleLockedProjectsTask))
        // Only plain CSV_EXPORT gets the joined text. The date-range, project and priority
        // variants each have their own detail string.
        Feature.CSV_EXPORT -> TextUtils.concat(context.getText(StringRes.descriptionCsvExport), "\n", context.getText(StringRes.subtitleCsvExport))
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(StringRes.detailCsvExportDateRange)
        Feature.CSV_EXPORT_PROJECT -> context.getText(StringRes.detailCsvExportProject)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(StringRes.detailCsvExportPriority)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.detailCsvExportShortcut)
        Feature.WEB_APP -> context.getText(StringRes.detailWebApp)
        Feature.SHARE_CARDS -> context.getText(StringRes.detailShareCards)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsLabel(context)
    }
}

private fun Feature.getIconResId(): Int {
    return when (this) {
        Feature.REPEATING_TASKS -> IconRes.iconRepeatingTasks
        Feature.REMINDERS -> IconRes.iconReminders
        Feature.TASK_REMINDERS -> IconRes.iconReminders
        Feature.CREATE_PROJECT -> IconRes.iconCreateProject
        Feature.CALENDAR -> IconRes.iconCalendar
        Feature.THEMES -> IconRes.iconThemes
        Feature.NAV_BAR -> IconRes.iconNavBar
        Feature.LOCKED_PROJECTS -> IconRes.iconLockedProjects
        Feature.LOCKED_PROJECTS_TASK -> IconRes.iconLockedProjects
        Feature.LOCKED_PROJECTS_GENERIC -> IconRes.iconLockedProjects
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT_SHORTCUT -> IconRes.iconCsvExport
        Feature.WEB_APP -> IconRes.iconWebApp
        Feature.SHARE_CARDS -> IconRes.iconShareCards
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> IconRes.iconStats
    }
}

private fun Feature.getActionText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(StringRes.actionRepeatingTasks)
        Feature.REMINDERS -> context.getText(StringRes.actionReminders)
        Feature.TASK_REMINDERS -> context.getText(StringRes.actionTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(StringRes.actionCreateProject)
        Feature.CALENDAR -> context.getText(StringRes.actionCalendar)
        Feature.THEMES -> context.getText(StringRes.actionThemes)
        Feature.NAV_BAR -> context.getText(StringRes.actionNavBar)
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(StringRes.actionLockedProjects)
        // These cases reuse the title string as the action label instead of a dedicated action
        // resource.
        Feature.LOCKED_PROJECTS_TASK -> context.getText(StringRes.titleLockedProjects)
        Feature.CSV_EXPORT -> context.getText(StringRes.titleCsvExport)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(StringRes.actionCsvExportDateRange)
        Feature.CSV_EXPORT_PROJECT -> context.getText(StringRes.actionCsvExportProject)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(StringRes.actionCsvExportPriority)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(StringRes.actionCsvExportShortcut)
        Feature.WEB_APP -> context.getText(StringRes.actionWebApp)
        Feature.SHARE_CARDS -> context.getText(StringRes.titleShareCards)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsHint(context)
    }
}

/**
 * Any feature other than the three named ones falls back to the date-range label. That covers
 * STATS_DATE_RANGE, and also any non-stats feature passed in by mistake.
 */
private fun Feature.getStatsLabel(context: Context): CharSequence {
    val text = when (this) {
        Feature.STATS_BREAKDOWN -> StringRes.statsLabelBreakdown
        Feature.STATS_HABIT_HISTORY -> StringRes.statsLabelHabitHistory
        Feature.STATS_TAG_HISTORY -> StringRes.statsLabelTagHistory
        else -> StringRes.statsLabelDateRange
    }
    return context.getText(text)
}

/**
 * The else branch falls back to the date-range hint in the same way as getStatsLabel.
 */
private fun Feature.getStatsHint(context: Context): CharSequence {
    val resId = when (this) {
        Feature.STATS_BREAKDOWN -> StringRes.statsHintBreakdown
        Feature.STATS_HABIT_HISTORY -> StringRes.statsHintHabitHistory
        Feature.STATS_TAG_HISTORY -> StringRes.statsHintTagHistory
        else -> StringRes.statsHintDateRange
    }

    return context.getText(resId)
}
