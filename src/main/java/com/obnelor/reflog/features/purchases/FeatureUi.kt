/*
 * Maps each PremiumFeature to the text, icon and route shown on its purchase screen, and fills a
 * purchase offer card and an optional action button inside a screen's view. Several enum values
 * deliberately share one name, icon or text, while stats variants go through private helpers that
 * choose copy per stats screen. Summaries that mention limits are format strings filled with
 * counts read at call time, so they follow the current limits. bindCard styles and shows or hides
 * the card from one nullable PurchaseInfo, and bindButton shows a button only for features that
 * supply a label.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.obnelor.reflog.features.board.BoardProjectCounts
import com.obnelor.reflog.features.bookmarks.list.BookmarkCounts
import com.obnelor.reflog.features.reminders.list.ReminderListLimits
import com.obnelor.routes.Route
import premium.PremiumFeature
import premium.PremiumFeature.*
import ea.RepeatingTaskCounts
import app.res.AttrIds
import utils.ImageResources
import utils.ThemeColors
import app.ui.setVisible

/**
 * Route for a screen the user did not open directly, the same as toRoute(false).
 */
internal fun PremiumFeature.toDefaultRoute(): Route {
    return PurchaseRoutes.createFeatureRoute(this, false)
}

internal fun PremiumFeature.toRoute(isUserAction: Boolean): Route {
    return PurchaseRoutes.createFeatureRoute(this, isUserAction)
}

/**
 * All four LOCKED_PROJECTS variants share the projects name, and the five CSV variants share one
 * name too; the when has no else, so adding a PremiumFeature constant breaks compilation until it
 * is mapped here.
 */
internal fun PremiumFeature.getFeatureName(context: Context): CharSequence {
    val nameRes = when (this) {
        CREATE_PROJECT, LOCKED_PROJECTS, LOCKED_PROJECTS_TASK, LOCKED_PROJECTS_GENERIC -> R.string.feature_name_projects
        REPEATING_TASKS -> R.string.feature_name_repeating_tasks
        REMINDERS -> R.string.feature_name_reminders
        TASK_REMINDERS -> R.string.feature_name_task_reminders
        CALENDAR -> R.string.feature_name_calendar
        THEMES -> R.string.feature_name_themes
        NAV_BAR -> R.string.feature_name_nav_bar
        CSV_EXPORT_PROJECT, CSV_EXPORT, CSV_EXPORT_SHORTCUT, CSV_EXPORT_DATE_RANGE, CSV_EXPORT_PRIORITY -> R.string.feature_name_csv_export
        WEB_APP -> R.string.feature_name_web_app
        STATS_DATE_RANGE, STATS_BREAKDOWN, STATS_HABIT_HISTORY, STATS_TAG_HISTORY -> R.string.feature_name_stats
        TEMPLATES -> R.string.feature_name_templates
        TIMEBLOCK, TIMELINE_HORIZON -> R.string.feature_name_timeblock
    }
    return context.getText(nameRes)
}

/**
 * Icons are grouped differently from names: CREATE_PROJECT has its own icon while the
 * locked-project variants share one, and REMINDERS and TASK_REMINDERS share a single icon.
 */
@DrawableRes
internal fun PremiumFeature.getIconRes(): Int {
    return when (this) {
        CREATE_PROJECT -> R.drawable.ic_create_project
        LOCKED_PROJECTS, LOCKED_PROJECTS_TASK, LOCKED_PROJECTS_GENERIC -> R.drawable.ic_locked_projects
        REPEATING_TASKS -> R.drawable.ic_repeating_tasks
        REMINDERS, TASK_REMINDERS -> R.drawable.ic_reminders
        CALENDAR -> R.drawable.ic_calendar
        THEMES -> R.drawable.ic_themes
        NAV_BAR -> R.drawable.ic_nav_bar
        CSV_EXPORT_PROJECT, CSV_EXPORT, CSV_EXPORT_SHORTCUT, CSV_EXPORT_DATE_RANGE, CSV_EXPORT_PRIORITY ->
            R.drawable.ic_csv_export
        WEB_APP -> R.drawable.ic_web_app
        STATS_DATE_RANGE, STATS_BREAKDOWN, STATS_HABIT_HISTORY, STATS_TAG_HISTORY -> R.drawable.ic_stats
        TEMPLATES -> R.drawable.ic_templates
        TIMEBLOCK, TIMELINE_HORIZON -> R.drawable.ic_timeblock
    }
}

/**
 * Most features map straight to one string, but the four stats variants share a name and icon and
 * need their own copy, so they go through getStatsDescription.
 */
internal fun PremiumFeature.getDescription(context: Context): CharSequence {
    return when (this) {
        CREATE_PROJECT -> context.getText(R.string.description_create_project)
        LOCKED_PROJECTS, LOCKED_PROJECTS_GENERIC -> context.getText(R.string.description_locked_projects)
        LOCKED_PROJECTS_TASK -> context.getText(R.string.description_locked_projects_task)
        REPEATING_TASKS -> context.getText(R.string.description_repeating_tasks)
        REMINDERS -> context.getText(R.string.description_reminders)
        TASK_REMINDERS -> context.getText(R.string.description_task_reminders)
        CALENDAR -> context.getText(R.string.description_calendar)
        THEMES -> context.getText(R.string.description_themes)
        NAV_BAR -> context.getText(R.string.description_nav_bar)
        CSV_EXPORT_PROJECT -> context.getText(R.string.description_csv_export_project)
        CSV_EXPORT -> context.getText(R.string.description_csv_export)
        CSV_EXPORT_SHORTCUT -> context.getText(R.string.description_csv_export_shortcut)
        CSV_EXPORT_DATE_RANGE -> context.getText(R.string.description_csv_export_date_range)
        CSV_EXPORT_PRIORITY -> context.getText(R.string.description_csv_export_priority)
        WEB_APP -> context.getText(R.string.description_web_app)
        STATS_DATE_RANGE, STATS_BREAKDOWN, STATS_HABIT_HISTORY, STATS_TAG_HISTORY ->
            this.getStatsDescription(context)
        TEMPLATES -> context.getText(R.string.description_templates)
        TIMEBLOCK, TIMELINE_HORIZON -> context.getText(R.string.description_timeblock)
    }
}

/**
 * Only reached for the four stats variants, so else here means STATS_DATE_RANGE; any other feature
 * passed in would also quietly get the date-range text.
 */
private fun PremiumFeature.getStatsDescription(context: Context): CharSequence {
    val descriptionRes = when (this) {
        STATS_BREAKDOWN -> R.string.stats_description_breakdown
        STATS_HABIT_HISTORY -> R.string.stats_description_habit_history
        STATS_TAG_HISTORY -> R.string.stats_description_tag_history
        else -> R.string.stats_description_date_range
    }
    return context.getText(descriptionRes)
}

/**
 * Follows the same branching as getStatsDescription, and getSummary uses the result as the summary
 * for stats features.
 */
private fun PremiumFeature.getStatsTitle(context: Context): CharSequence {
    val titleRes = when (this) {
        STATS_BREAKDOWN -> R.string.stats_title_breakdown
        STATS_HABIT_HISTORY -> R.string.stats_title_habit_history
        STATS_TAG_HISTORY -> R.string.stats_title_tag_history
        else -> R.string.stats_title_date_range
    }
    return context.getText(titleRes)
}

/**
 * Only CSV_EXPORT_SHORTCUT has a button label; null is the signal bindButton uses to hide the
 * button.
 */
private fun PremiumFeature.getButtonName(context: Context): CharSequence? {
    return when (this) {
        CSV_EXPORT_SHORTCUT -> context.getText(R.string.button_csv_export_shortcut)
        else -> null
    }
}

/**
 * Limit-based summaries call getString with a count, so the number is read on every call rather
 * than cached; plain summaries use getText, which keeps any styling in the string resource.
 */
private fun PremiumFeature.getSummary(context: Context): CharSequence {
    return when(this) {
        CREATE_PROJECT -> context.getString(R.string.summary_create_project, BoardProjectCounts.getMaxProjects())
        LOCKED_PROJECTS, LOCKED_PROJECTS_GENERIC -> context.getString(R.string.summary_locked_projects, BoardProjectCounts.getVisibleProjects())
        // TextUtils.concat keeps spans from both styled strings, so the main line and the extra
        // line, split by a newline, keep their formatting.
        LOCKED_PROJECTS_TASK -> TextUtils.concat(context.getText(R.string.summary_locked_projects_task), "\n", context.getText(R.string.summary_locked_projects_task_extra))
        REPEATING_TASKS -> context.getString(R.string.summary_repeating_tasks, RepeatingTaskCounts.getFreeTaskLimit())
        REMINDERS -> context.getString(R.string.summary_reminders, ReminderListLimits.getFreeRepeatingRemindersLimit())
        TASK_REMINDERS -> context.getText(R.string.summary_task_reminders)
        CALENDAR -> context.getText(R.string.summary_calendar)
        THEMES -> context.getText(R.string.summary_themes)
        NAV_BAR -> context.getText(R.string.summary_nav_bar)
        CSV_EXPORT_PROJECT -> context.getText(R.string.summary_csv_export_project)
        CSV_EXPORT -> TextUtils.concat(context.getText(R.string.summary_csv_export), "\n", context.getText(R.string.summary_csv_export_extra))
        CSV_EXPORT_SHORTCUT -> context.getText(R.string.summary_csv_export_shortcut)
        CSV_EXPORT_DATE_RANGE -> context.getText(R.string.summary_csv_export_date_range)
        CSV_EXPORT_PRIORITY -> context.getText(R.string.summary_csv_export_priority)
        WEB_APP -> context.getText(R.string.summary_web_app)
        STATS_DATE_RANGE, STATS_BREAKDOWN, STATS_HABIT_HISTORY, STATS_TAG_HISTORY ->
            this.getStatsTitle(context)
        TEMPLATES -> {
            // Chooses the singular string only when count is exactly 1; for example 0 or 3
            // templates both use summary_templates_many with the count filled in.
            val count = BookmarkCounts.getAllNonDeletedTemplates()
            context.getString(if (count == 1) R.string.summary_templates_one else R.string.summary_templates_many, count)
        }
        TIMEBLOCK, TIMELINE_HORIZON -> context.getText(R.string.summary_timeblock)
    }
}

/**
 * A null offer hides the card; the rounded tinted background is still applied first, so the card
 * looks the same whenever it is shown again.
 */
internal fun bindCard(contentView: View, offer: PurchaseInfo?, onClick: (PurchaseInfo) -> Unit) {
    val ctx = contentView.context
    val featureCard = contentView.requireViewById<ViewGroup>(R.id.feature_card)

    // Set before the early return so a card bound earlier with an offer is hidden when rebound
    // with null.
    featureCard.setVisible(offer != null)

    val drawable = GradientDrawable()
    // Turns a 12dp radius into pixels; at density 2.0 the radius is 24px.
    val radius = ctx.resources.displayMetrics.density * 12f
    drawable.cornerRadius = radius

    // Card background is the theme's cardBackgroundColor attribute at 12% alpha.
    val color = ThemeColors.resolveColorWithAlpha(ctx, AttrIds.cardBackgroundColor, 0.12f)

    drawable.setColor(color)
    featureCard.background = drawable

    // With no offer the click listener and texts are not touched, so values from an earlier
    // binding stay on the hidden card.
    offer ?: return

    featureCard.setOnClickListener {
        onClick(offer)
    }

    // Each optional text is hidden when absent and set to an empty string, so text from an earlier
    // offer does not linger in a reused view.
    val subheader = offer.subheader?.let {
        ImageResources.formatText(it)
    }
    val subHeaderText = featureCard.requireViewById<TextView>(R.id.subheader)
    subHeaderText.setVisible(subheader != null)
    subHeaderText.text = subheader ?: ""

    val descriptionCharSequence = offer.info?.let {
        ImageResources.formatText(it)
    }
    val description = featureCard.requireViewById<TextView>(R.id.description)
    description.setVisible(descriptionCharSequence != null)
    description.text =descriptionCharSequence ?: ""
}

/**
 * The click listener is attached only when a label exists; when the button is hidden, a listener
 * from an earlier binding is left in place.
 */
internal fun bindButton(contentView: View, feature: PremiumFeature, onClick: () -> Unit) {
    val ctx = contentView.context
    val buttonText: CharSequence? = feature.getButtonName(ctx)
    val featureButtonText = contentView.requireViewById<Button>(R.id.feature_button)
    featureButtonText.setVisible(buttonText != null)
    if (buttonText != null) {
        featureButtonText.text = buttonText
        featureButtonText.setOnClickListener {
            onClick()
        }
    }
}
