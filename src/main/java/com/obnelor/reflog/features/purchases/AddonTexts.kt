/*
 * Maps each Feature to the texts, icon and route that the purchase screens show for it. Private
 * when-expressions pick a string or drawable resource for each feature and resolve it through the
 * given Context, and one-line public extensions expose them. Two features format a numeric limit
 * into their text, and the stats features defer to shared label and hint helpers. Routes are
 * delegated to AddonRouteFactory. Every mapping is resolved again on each call, and nothing is
 * cached between calls.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.content.Context
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import app.repeat.RepeatingTaskLimits as RepeatLimits
import com.obnelor.reflog.features.reminders.list.RemindersLimits
import com.obnelor.routes.Route
import addons.Feature

/**
 * Title for the feature's card. The when has no else branch, so adding a Feature constant stops
 * this from compiling until it gets a title. The same holds for the other exhaustive mappings
 * below.
 */
private fun Feature.getTitleText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(R.string.titleRepeatingTasks)
        Feature.REMINDERS -> context.getText(R.string.titleReminders)
        Feature.TASK_REMINDERS -> context.getText(R.string.titleTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(R.string.titleCreateProject)
        Feature.CALENDAR -> context.getText(R.string.titleCalendar)
        Feature.THEMES -> context.getText(R.string.titleThemes)
        Feature.NAV_BAR -> context.getText(R.string.titleNavBar)
        // All three locked-projects variants share one title, though their descriptions and
        // subtitles below differ.
        Feature.LOCKED_PROJECTS -> context.getText(R.string.titleLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(R.string.titleLockedProjects)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.titleLockedProjects)
        // The four plain CSV variants share a title, while the shortcut variant has its own.
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.titleCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.titleCsvExportShortcut)
        Feature.WEB_APP -> context.getText(R.string.titleWebApp)
        Feature.SHARE_CARDS -> context.getText(R.string.titleShareCards)
        Feature.TEMPLATES -> context.getText(R.string.titleTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.titleTimeblock)
        // Stats features use their hint as the title, so the title changes with the stats variant;
        // for example, STATS_BREAKDOWN shows statsHintBreakdown.
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsHint(context)
    }
}

/**
 * Description shown under the title. Most branches use getText, which keeps the styling from the
 * resource. The two limit branches are built from HTML instead.
 */
private fun Feature.getDescriptionText(context: Context): CharSequence {
    return when (this) {
        // getString fills the placeholder with the current repeating-task limit, which getText
        // cannot do. fromHtml then turns the markup in the filled string into spans. If the limit
        // is 5, 5 is substituted before parsing.
        Feature.REPEATING_TASKS -> HtmlCompat.fromHtml(context.getString(R.string.descriptionRepeatingTasks,
                RepeatLimits.getRepeatingTasksLimit()),
                HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Same pattern as above, using the reminder limit from RemindersLimits.
        Feature.REMINDERS -> HtmlCompat.fromHtml(
                context.getString(
                        R.string.descriptionReminders,
                        RemindersLimits.getReminderLimit()),
                HtmlCompat.FROM_HTML_MODE_COMPACT)

        Feature.TASK_REMINDERS -> context.getText(R.string.descriptionTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(R.string.descriptionCreateProject)
        Feature.CALENDAR -> context.getText(R.string.descriptionCalendar)
        Feature.THEMES -> context.getText(R.string.descriptionThemes)
        Feature.NAV_BAR -> context.getText(R.string.descriptionNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(R.string.descriptionLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(R.string.descriptionLockedProjectsTask)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.descriptionLockedProjectsGeneric)
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.descriptionCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.descriptionCsvExportShortcut)
        Feature.WEB_APP -> context.getText(R.string.descriptionWebApp)
        Feature.SHARE_CARDS -> context.getText(R.string.descriptionShareCards)
        Feature.TEMPLATES -> context.getText(R.string.descriptionTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.descriptionTimeblock)
        // Stats features use the label text here, not the hint that their title uses.
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsLabel(context)
    }
}

/**
 * Subtitle line, never null. Features without a subtitle return an empty text, so a caller can
 * only detect a missing subtitle by its emptiness.
 */
private fun Feature.getSubtitleText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(R.string.subtitleRepeatingTasks)
        Feature.REMINDERS -> context.getText(R.string.subtitleReminders)
        Feature.TASK_REMINDERS -> context.getText(R.string.subtitleTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(R.string.subtitleCreateProject)
        Feature.CALENDAR -> ""
        Feature.THEMES -> context.getText(R.string.subtitleThemes)
        Feature.NAV_BAR -> context.getText(R.string.subtitleNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(R.string.subtitleLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(R.string.subtitleLockedProjectsTask)
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.subtitleLockedProjectsGeneric)
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.subtitleCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.subtitleCsvExportShortcut)
        Feature.WEB_APP -> ""
        Feature.SHARE_CARDS -> context.getText(R.string.subtitleShareCards)
        Feature.TEMPLATES -> context.getText(R.string.subtitleTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.subtitleTimeblock)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> ""
    }
}

/**
 * These public wrappers only forward to the private mappings. getFooterText and getFooterAction
 * return null for features without a footer.
 */
fun Feature.getTitle(context: Context) = getTitleText(context)

fun Feature.getDescription(context: Context) = getDescriptionText(context)

fun Feature.getSubtitle(context: Context) = getSubtitleText(context)

fun Feature.getFooterText(context: Context) = getFooterTextOrNull(context)

fun Feature.getFooterAction(context: Context) = getFooterActionOrNull(context)

fun Feature.getDetailText(context: Context) = getDetailTextWithCount(context)

fun Feature.getIcon() = getIconResId()

fun Feature.getAction(context: Context) = getActionText(context)

/**
 * Short feature name. The resource id is chosen first and then resolved with a single getText.
 * Creating a project and all locked-projects variants share nameProjects. The CSV shortcut joins
 * the other CSV variants here, though it has its own title.
 */
fun Feature.getName(context: Context): CharSequence {
    val res = when (this) {
        Feature.REPEATING_TASKS -> R.string.nameRepeatingTasks
        Feature.REMINDERS -> R.string.nameReminders
        Feature.TASK_REMINDERS -> R.string.nameTaskReminders
        Feature.CREATE_PROJECT -> R.string.nameProjects
        Feature.CALENDAR -> R.string.nameCalendar
        Feature.THEMES -> R.string.nameThemes
        Feature.NAV_BAR -> R.string.nameNavBar
        Feature.LOCKED_PROJECTS -> R.string.nameProjects
        Feature.LOCKED_PROJECTS_TASK -> R.string.nameProjects
        Feature.LOCKED_PROJECTS_GENERIC -> R.string.nameProjects
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT_SHORTCUT -> R.string.nameCsvExport
        Feature.WEB_APP -> R.string.nameWebApp
        Feature.SHARE_CARDS -> R.string.nameShareCards
        Feature.TEMPLATES -> R.string.nameTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> R.string.nameTimeblock
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> R.string.nameStats
    }

    return context.getText(res)
}

/**
 * With showcase true this gives the showcase route for this feature; with false it gives a
 * PurchasesScreen with both flags false.
 */
fun Feature.createRoute(showcase: Boolean): Route {
    return AddonRouteFactory.createAddonRoute(this, showcase)
}

/**
 * Same as createRoute(false).
 */
fun Feature.createDefaultRoute(): Route {
    return AddonRouteFactory.createAddonRoute(this, false)
}

/**
 * Only CSV_EXPORT_SHORTCUT has a footer. The else branch makes every other feature, including
 * constants added later, return null.
 */
private fun Feature.getFooterTextOrNull(context: Context): CharSequence? {
    return when (this) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.footerCsvExportShortcut)
        else -> null
    }
}

/**
 * Paired with getFooterTextOrNull: both are non-null for the same single feature, so a footer text
 * never appears without its action.
 */
private fun Feature.getFooterActionOrNull(context: Context): CharSequence? {
    return when (this) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.footerActionCsvExportShortcut)
        else -> null
    }
}

/**
 * Detail text. The two limit branches use getString, which returns a plain String. Unlike in
 * getDescriptionText, any markup in these resources is therefore not turned into spans.
 */
private fun Feature.getDetailTextWithCount(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getString(R.string.detailRepeatingTasks, RepeatLimits.getRepeatingTasksLimit())

        Feature.REMINDERS -> context.getString(R.string.detailReminders, RemindersLimits.getReminderLimit())

        Feature.TASK_REMINDERS -> context.getText(R.string.detailTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(R.string.detailCreateProject)
        Feature.CALENDAR -> context.getText(R.string.detailCalendar)
        Feature.THEMES -> context.getText(R.string.detailThemes)
        Feature.NAV_BAR -> context.getText(R.string.detailNavBar)
        Feature.LOCKED_PROJECTS -> context.getText(R.string.detailLockedProjects)
        // The generic variant reuses the plain locked-projects detail, while the task variant
        // below builds its own.
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.detailLockedProjects)
        // TextUtils.concat joins description and subtitle and keeps their spans. With description
        // "A" and subtitle "B", the result is "A\nB". Joining them as plain strings would drop the
        // styling.
        Feature.LOCKED_PROJECTS_TASK -> TextUtils.concat(context.getText(R.string.descriptionLockedProjectsTask), "\n", context.getText(R.string.subtitleLockedProjectsTask))
        Feature.CSV_EXPORT -> TextUtils.concat(context.getText(R.string.descriptionCsvExport), "\n", context.getText(R.string.subtitleCsvExport))
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(R.string.detailCsvExportDateRange)
        Feature.CSV_EXPORT_PROJECT -> context.getText(R.string.detailCsvExportProject)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.detailCsvExportPriority)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.detailCsvExportShortcut)
        Feature.WEB_APP -> context.getText(R.string.detailWebApp)
        Feature.SHARE_CARDS -> context.getText(R.string.detailShareCards)
        Feature.TEMPLATES -> context.getText(R.string.detailTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.detailTimeblock)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsLabel(context)
    }
}

/**
 * Drawable id for the feature icon. Task reminders reuse the reminders icon, and each feature
 * group shares one icon.
 */
private fun Feature.getIconResId(): Int {
    return when (this) {
        Feature.REPEATING_TASKS -> R.drawable.iconRepeatingTasks
        Feature.REMINDERS -> R.drawable.iconReminders
        Feature.TASK_REMINDERS -> R.drawable.iconReminders
        Feature.CREATE_PROJECT -> R.drawable.iconCreateProject
        Feature.CALENDAR -> R.drawable.iconCalendar
        Feature.THEMES -> R.drawable.iconThemes
        Feature.NAV_BAR -> R.drawable.iconNavBar
        Feature.LOCKED_PROJECTS -> R.drawable.iconLockedProjects
        Feature.LOCKED_PROJECTS_TASK -> R.drawable.iconLockedProjects
        Feature.LOCKED_PROJECTS_GENERIC -> R.drawable.iconLockedProjects
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT_PRIORITY,
        Feature.CSV_EXPORT_SHORTCUT -> R.drawable.iconCsvExport
        Feature.WEB_APP -> R.drawable.iconWebApp
        Feature.SHARE_CARDS -> R.drawable.iconShareCards
        Feature.TEMPLATES -> R.drawable.iconTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> R.drawable.iconTimeblock
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> R.drawable.iconStats
    }
}

/**
 * Action label. Several features reuse their title resource instead of an action string. Stats
 * features get the same hint as their title, so their title and action match.
 */
private fun Feature.getActionText(context: Context): CharSequence {
    return when (this) {
        Feature.REPEATING_TASKS -> context.getText(R.string.actionRepeatingTasks)
        Feature.REMINDERS -> context.getText(R.string.actionReminders)
        Feature.TASK_REMINDERS -> context.getText(R.string.actionTaskReminders)
        Feature.CREATE_PROJECT -> context.getText(R.string.actionCreateProject)
        Feature.CALENDAR -> context.getText(R.string.actionCalendar)
        Feature.THEMES -> context.getText(R.string.actionThemes)
        Feature.NAV_BAR -> context.getText(R.string.actionNavBar)
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.actionLockedProjects)
        // LOCKED_PROJECTS_TASK shows the locked-projects title, while the other two locked
        // variants share actionLockedProjects.
        Feature.LOCKED_PROJECTS_TASK -> context.getText(R.string.titleLockedProjects)
        Feature.CSV_EXPORT -> context.getText(R.string.titleCsvExport)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(R.string.actionCsvExportDateRange)
        Feature.CSV_EXPORT_PROJECT -> context.getText(R.string.actionCsvExportProject)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.actionCsvExportPriority)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.actionCsvExportShortcut)
        Feature.WEB_APP -> context.getText(R.string.actionWebApp)
        Feature.SHARE_CARDS -> context.getText(R.string.titleShareCards)
        Feature.TEMPLATES -> context.getText(R.string.titleTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.titleTimeblock)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsHint(context)
    }
}

/**
 * Label text for stats features. The else branch covers STATS_DATE_RANGE and also any non-stats
 * feature, which would get the date-range label. The callers in this file only reach it from stats
 * branches.
 */
private fun Feature.getStatsLabel(context: Context): CharSequence {
    val text = when (this) {
        Feature.STATS_BREAKDOWN -> R.string.statsLabelBreakdown
        Feature.STATS_HABIT_HISTORY -> R.string.statsLabelHabitHistory
        Feature.STATS_TAG_HISTORY -> R.string.statsLabelTagHistory
        else -> R.string.statsLabelDateRange
    }
    return context.getText(text)
}

/**
 * Hint counterpart of getStatsLabel with the same selection. STATS_TAG_HISTORY gives
 * statsHintTagHistory, and STATS_DATE_RANGE falls to the else branch and gets statsHintDateRange.
 */
private fun Feature.getStatsHint(context: Context): CharSequence {
    val resId = when (this) {
        Feature.STATS_BREAKDOWN -> R.string.statsHintBreakdown
        Feature.STATS_HABIT_HISTORY -> R.string.statsHintHabitHistory
        Feature.STATS_TAG_HISTORY -> R.string.statsHintTagHistory
        else -> R.string.statsHintDateRange
    }

    return context.getText(resId)
}
