package com.obnelor.reflog.features.purchases

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.board.clampProjectLimit
import com.obnelor.reflog.features.board.getFreeProjectsLimit
import com.obnelor.reflog.features.bookmarks.list.BookmarkListConstants
import com.obnelor.reflog.features.reminders.list.RemindersLimits
import com.obnelor.routes.RouterPath
import app.repeat.RepeatingTaskLimits
import app.resources.AttrIds
import premium.PremiumFeature as Feature
import utils.TextUtils2
import utils.getColorWithAlpha
import utils.setVisible

fun bindBanner(contentView: View, offer: CachedOffer?, onClick: (CachedOffer) -> Unit) {
    val context = contentView.context
    val container = contentView.findViewById<ViewGroup>(ViewIds.bannerContainer)
    container.setVisible(offer != null)

    // The rounded background is set even when there is no offer, so the container is fully styled
    // before the early return. 12dp becomes pixels via density, e.g. 12 × 2.75 = 33px. The fill is
    // the banner colour at 12% alpha.
    container.background = GradientDrawable().apply {
        val density = context.resources.displayMetrics.density
        this.cornerRadius = 12f * density
        this.setColor(context.getColorWithAlpha(AttrIds.bannerBackgroundColor, 0.12f))
    }

    // Nothing below runs for a null offer, so the hidden container keeps its old click listener
    // and texts.
    offer ?: return
    container.setOnClickListener { onClick(offer) }

    val subheader = offer.subheader?.let { TextUtils2.formatText(it) }

    val subheaderTextView = container.findViewById<TextView>(ViewIds.bannerSubheader)
    // A null subheader hides the view and clears its text, so a reused layout never shows a
    // previous offer's line.
    subheaderTextView.setVisible(subheader != null)
    subheaderTextView.text = subheader ?: ""

    val info = offer.info?.let { TextUtils2.formatText(it) }
    // Same rule as the subheader: null info hides the view and blanks it.
    val infoTextView = container.findViewById<TextView>(ViewIds.bannerInfo)
    infoTextView.setVisible(info != null)
    infoTextView.text = info ?: ""
}

fun bindFeatureButton(contentView: View, feature: Feature, onClick: () -> Unit) {
    val context = contentView.context
    val buttonText = getFeatureActionText(feature, context)
    val button = contentView.findViewById<Button>(ViewIds.featureActionButton)
    // Only features with action text get a visible button. The listener is attached only after
    // that check, so a hidden button keeps whatever listener it had.
    button.setVisible(buttonText != null)
    buttonText ?: return
    button.text = buttonText
    button.setOnClickListener {
        onClick()
    }
}

fun Feature.getFeatureTitle(context: Context): CharSequence {
    // This `when` has no else branch, so adding a Feature entry fails to compile until it gets a
    // title here. The same holds for the icon, label and description mappings.
    val id = when (this) {
        Feature.CREATE_PROJECT -> ResourceIds.featureTitleProjects
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> ResourceIds.featureTitleProjects // use the same for all three
        Feature.REPEATING_TASKS -> ResourceIds.featureTitleRepeatingTasks
        Feature.REMINDERS -> ResourceIds.featureTitleReminders
        Feature.TASK_REMINDERS -> ResourceIds.featureTitleTaskReminders
        Feature.CALENDAR -> ResourceIds.featureTitleCalendar
        Feature.THEMES -> ResourceIds.featureTitleThemes
        Feature.NAV_BAR -> ResourceIds.featureTitleNavBar
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_SHORTCUT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PRIORITY -> ResourceIds.featureTitleCsvExport
        Feature.WEB_APP -> ResourceIds.featureTitleWebApp
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> ResourceIds.featureTitleStats
        Feature.TEMPLATES -> ResourceIds.featureTitleTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> ResourceIds.featureTitleTimeblock
    }

    return context.getText(id)
}

fun Feature.getFeatureRoute(isTrial: Boolean): RouterPath {
    return PurchaseRouteFactory.createRoute(this, isTrial)
}

fun Feature.getDefaultFeatureRoute(): RouterPath {
    // Same as getFeatureRoute(false): the non-trial route.
    return PurchaseRouteFactory.createRoute(this, false)
}

private fun getFeatureActionText(feature: Feature, context: Context): CharSequence? {
    // Only CSV_EXPORT_SHORTCUT has an action; every other feature returns null, which hides the
    // button.
    return when (feature) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(ResourceIds.featureActionCsvExportShortcut)
        else -> null
    }
}

private fun buildFeatureDescription(feature: Feature, context: Context): CharSequence {
    return when (feature) {
        // The current limit is formatted into the text, so the description follows the limit
        // without string changes.
        Feature.CREATE_PROJECT -> context.getString(ResourceIds.featureDescCreateProject, getFreeProjectsLimit())
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getString(ResourceIds.featureDescLockedProjects, clampProjectLimit())
        // TextUtils.concat keeps the spans of the getText results, and the newline puts the extra
        // text on its own line.
        Feature.LOCKED_PROJECTS_TASK -> TextUtils.concat(
                context.getText(ResourceIds.featureDescLockedProjectsTask),
                "\n",
                context.getText(ResourceIds.featureDescLockedProjectsTaskExtra)
        )
        Feature.REPEATING_TASKS -> context.getString(ResourceIds.featureDescRepeatingTasks, RepeatingTaskLimits.getRepeatingTasksLimit())
        Feature.REMINDERS -> context.getString(ResourceIds.featureDescReminders, RemindersLimits.getReminderLimit())
        Feature.TASK_REMINDERS -> context.getText(ResourceIds.featureDescTaskReminders)
        Feature.CALENDAR -> context.getText(ResourceIds.featureDescCalendar)
        Feature.THEMES -> context.getText(ResourceIds.featureDescThemes)
        Feature.NAV_BAR -> context.getText(ResourceIds.featureDescNavBar)
        Feature.CSV_EXPORT_PROJECT -> context.getText(ResourceIds.featureDescCsvExportProject)
        Feature.CSV_EXPORT -> TextUtils.concat(
                context.getText(ResourceIds.featureDescCsvExport),
                "\n",
                context.getText(ResourceIds.featureDescCsvExportExtra)
        )
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(ResourceIds.featureDescCsvExportShortcut)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(ResourceIds.featureDescCsvExportDateRange)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(ResourceIds.featureDescCsvExportPriority)
        Feature.WEB_APP -> context.getText(ResourceIds.featureDescWebApp)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> feature.getStatsDescription(context)
        // A limit of exactly 1 selects the singular string; any other value, e.g. 3, selects the
        // plural one. The limit is always passed as the format argument.
        Feature.TEMPLATES -> {
            val limit = BookmarkListConstants.getFreeTemplatesLimit()
            context.getString(
                    if (limit == 1) ResourceIds.featureDescTemplatesSingle else ResourceIds.featureDescTemplatesMultiple,
                    limit
            )
        }
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(ResourceIds.featureDescTimeblock)
    }
}

fun Feature.getFeatureIconRes(): Int {
    return when (this) {
        Feature.CREATE_PROJECT -> DrawableIds.iconCreateProject
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> DrawableIds.iconLockedProjects
        Feature.REPEATING_TASKS -> DrawableIds.iconRepeatingTasks
        // Both reminder features share one icon but keep separate titles and labels.
        Feature.REMINDERS,
        Feature.TASK_REMINDERS -> DrawableIds.iconReminders
        Feature.CALENDAR -> DrawableIds.iconCalendar
        Feature.THEMES -> DrawableIds.iconThemes
        Feature.NAV_BAR -> DrawableIds.iconNavBar
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_SHORTCUT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PRIORITY -> DrawableIds.iconCsvExport
        Feature.WEB_APP -> DrawableIds.iconWebApp
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> DrawableIds.iconStats
        Feature.TEMPLATES -> DrawableIds.iconTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> DrawableIds.iconTimeblock
    }
}

fun Feature.getFeatureLabel(context: Context): CharSequence {
    return when (this) {
        Feature.CREATE_PROJECT -> context.getText(ResourceIds.featureLabelCreateProject)
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(ResourceIds.featureLabelLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(ResourceIds.featureLabelLockedProjectsTask)
        Feature.REPEATING_TASKS -> context.getText(ResourceIds.featureLabelRepeatingTasks)
        Feature.REMINDERS -> context.getText(ResourceIds.featureLabelReminders)
        Feature.TASK_REMINDERS -> context.getText(ResourceIds.featureLabelTaskReminders)
        Feature.CALENDAR -> context.getText(ResourceIds.featureLabelCalendar)
        Feature.THEMES -> context.getText(ResourceIds.featureLabelThemes)
        Feature.NAV_BAR -> context.getText(ResourceIds.featureLabelNavBar)
        Feature.CSV_EXPORT_PROJECT -> context.getText(ResourceIds.featureLabelCsvExportProject)
        Feature.CSV_EXPORT -> context.getText(ResourceIds.featureLabelCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(ResourceIds.featureLabelCsvExportShortcut)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(ResourceIds.featureLabelCsvExportDateRange)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(ResourceIds.featureLabelCsvExportPriority)
        Feature.WEB_APP -> context.getText(ResourceIds.featureLabelWebApp)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY -> getStatsLabel(context)
        Feature.TEMPLATES -> context.getText(ResourceIds.featureLabelTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(ResourceIds.featureLabelTimeblock)
    }
}

/**
 * The else branch maps STATS_DATE_RANGE and also any non-stats feature to the date-range text. It
 * is only reached from the stats branches above.
 */
private fun Feature.getStatsDescription(context: Context): CharSequence {
    val txt = when (this) {
        Feature.STATS_BREAKDOWN -> ResourceIds.featureDescStatsBreakdown
        Feature.STATS_HABIT_HISTORY -> ResourceIds.featureDescStatsHabitHistory
        Feature.STATS_TAG_HISTORY -> ResourceIds.featureDescStatsTagHistory
        else -> ResourceIds.featureDescStatsDateRange
    }

    return context.getText(txt)
}

/**
 * Same fallback as getStatsDescription: anything not listed gets the date-range label.
 */
private fun Feature.getStatsLabel(context: Context): CharSequence {
    val txt = when (this) {
        Feature.STATS_BREAKDOWN -> ResourceIds.featureLabelStatsBreakdown
        Feature.STATS_HABIT_HISTORY -> ResourceIds.featureLabelStatsHabitHistory
        Feature.STATS_TAG_HISTORY -> ResourceIds.featureLabelStatsTagHistory
        else -> ResourceIds.featureLabelStatsDateRange
    }

    return context.getText(txt)
}
