/*
 * Supplies the title, label, description, icon and purchase route for each premium feature, and
 * binds the offer banner and feature action button into a purchase view. The per-feature functions
 * are `when` expressions over the feature enum. The ones without an `else` branch must list every
 * constant, so adding a constant will not compile until each of them maps it. Stats features get
 * their label and description from two private helpers, and some descriptions format limits read
 * from other modules at call time. The PurchaseFeatureUi object only forwards to these top-level
 * functions.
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
import com.obnelor.reflog.features.board.ProjectLimits
import com.obnelor.reflog.features.bookmarks.list.BookmarkListConstants
import com.obnelor.reflog.features.reminders.list.RemindersLimits
import com.obnelor.routes.RouterPath
import app.repeat.RepeatingTaskLimits
import app.resources.AttrIds
import premium.PremiumFeature as Feature
import app.ui.nullIfEmpty
import app.ui.setVisible
import app.ui.themeAttrWithFraction

/**
 * Shows the banner container only when an offer is given. Its rounded background is rebuilt on
 * every call, even when the offer is null. The subheader and info views are each hidden when their
 * text is null or empty.
 */
fun bindBanner(contentView: View, offer: CachedOffer?, onClick: (CachedOffer) -> Unit) {
    val context = contentView.context
    // requireViewById throws when the layout has no view with this id, so the layout must contain
    // the banner container and both banner text views.
    val container = contentView.requireViewById<ViewGroup>(R.id.bannerContainer)!!
    container.setVisible(offer != null)

    // The 12 is in dp and is scaled by screen density to pixels, e.g. density 2.0 gives a 24px
    // corner radius. The fill is the themed banner color with fraction 0.12 passed to
    // themeAttrWithFraction.
    container.background = GradientDrawable().apply {
        val density = context.resources.displayMetrics.density
        this.cornerRadius = 12f * density
        this.setColor(context.themeAttrWithFraction(AttrIds.bannerBackgroundColor, 0.12f))
    }

    // Returns only after visibility and background are set, so a null offer still hides the
    // container. The click listener and texts are then left as this view already had them.
    offer ?: return
    container.setOnClickListener { onClick(offer) }

    // A null subheader, or one that nullIfEmpty turns into null, hides the text view below.
    val subheader = offer.subheader?.nullIfEmpty()

    val subheaderTextView = container.requireViewById<TextView>(R.id.bannerSubheader)!!
    subheaderTextView.setVisible(subheader != null)
    // Clears the text to empty when hidden, so text from an earlier offer bound to this view does
    // not stay behind.
    subheaderTextView.text = subheader ?: ""

    val info = offer.info?.nullIfEmpty()
    val infoTextView = container.requireViewById<TextView>(R.id.bannerInfo)!!
    infoTextView.setVisible(info != null)
    infoTextView.text = info ?: ""
}

/**
 * The button is visible only when getFeatureActionText returns text for this feature. At present
 * that is CSV_EXPORT_SHORTCUT alone, so for every other feature this only hides the button.
 */
fun bindFeatureButton(contentView: View, feature: Feature, onClick: () -> Unit) {
    val context = contentView.context
    val buttonText = getFeatureActionText(feature, context)
    val button = contentView.requireViewById<Button>(R.id.featureActionButton)!!
    button.setVisible(buttonText != null)
    // Returns before the text and listener are set, so a hidden button keeps whatever it had
    // before.
    buttonText ?: return
    button.text = buttonText
    button.setOnClickListener {
        onClick()
    }
}

/**
 * Several features share one title, e.g. all five CSV export variants use featureTitleCsvExport.
 * Labels and descriptions are where they differ.
 */
fun Feature.getFeatureTitle(context: Context): CharSequence {
    val id = when (this) {
        Feature.CREATE_PROJECT -> R.string.featureTitleProjects
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> R.string.featureTitleProjects // use the same for all three
        Feature.REPEATING_TASKS -> R.string.featureTitleRepeatingTasks
        Feature.REMINDERS -> R.string.featureTitleReminders
        Feature.TASK_REMINDERS -> R.string.featureTitleTaskReminders
        Feature.CALENDAR -> R.string.featureTitleCalendar
        Feature.THEMES -> R.string.featureTitleThemes
        Feature.NAV_BAR -> R.string.featureTitleNavBar
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_SHORTCUT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PRIORITY -> R.string.featureTitleCsvExport
        Feature.WEB_APP -> R.string.featureTitleWebApp
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> R.string.featureTitleStats
        Feature.TEMPLATES -> R.string.featureTitleTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> R.string.featureTitleTimeblock
    }

    return context.getText(id)
}

/**
 * Route building is left entirely to PurchaseRouteFactory, which receives the feature and the
 * trial flag unchanged.
 */
fun Feature.getFeatureRoute(isTrial: Boolean): RouterPath {
    return PurchaseRouteFactory.createRoute(this, isTrial)
}

/**
 * Same result as getFeatureRoute(false), i.e. the non-trial route.
 */
fun Feature.getDefaultFeatureRoute(): RouterPath {
    return PurchaseRouteFactory.createRoute(this, false)
}

/**
 * Null tells bindFeatureButton to hide the button. The `else` means a new feature gets no button
 * until it is listed here.
 */
private fun getFeatureActionText(feature: Feature, context: Context): CharSequence? {
    return when (feature) {
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.featureActionCsvExportShortcut)
        else -> null
    }
}

/**
 * Several branches format numbers read when this is called, so the text follows the current limits
 * and is not cached.
 */
private fun buildFeatureDescription(feature: Feature, context: Context): CharSequence {
    return when (feature) {
        // Formats the raw free-project limit, while the two locked-project branches below pass it
        // through ProjectLimits.clampProjectLimit first.
        Feature.CREATE_PROJECT -> context.getString(R.string.featureDescCreateProject, ProjectLimits.getFreeProjectsLimit())
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getString(R.string.featureDescLockedProjects, ProjectLimits.clampProjectLimit(ProjectLimits.getFreeProjectsLimit()))
        // TextUtils.concat keeps any styling spans from the getText resources; plain getString
        // would drop them. The two parts are joined by a newline.
        Feature.LOCKED_PROJECTS_TASK -> TextUtils.concat(
                context.getText(R.string.featureDescLockedProjectsTask),
                "\n",
                context.getText(R.string.featureDescLockedProjectsTaskExtra)
        )
        Feature.REPEATING_TASKS -> context.getString(R.string.featureDescRepeatingTasks, RepeatingTaskLimits.getRepeatingTasksLimit())
        Feature.REMINDERS -> context.getString(R.string.featureDescReminders, RemindersLimits.getReminderLimit())
        Feature.TASK_REMINDERS -> context.getText(R.string.featureDescTaskReminders)
        Feature.CALENDAR -> context.getText(R.string.featureDescCalendar)
        Feature.THEMES -> context.getText(R.string.featureDescThemes)
        Feature.NAV_BAR -> context.getText(R.string.featureDescNavBar)
        Feature.CSV_EXPORT_PROJECT -> context.getText(R.string.featureDescCsvExportProject)
        Feature.CSV_EXPORT -> TextUtils.concat(
                context.getText(R.string.featureDescCsvExport),
                "\n",
                context.getText(R.string.featureDescCsvExportExtra)
        )
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.featureDescCsvExportShortcut)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(R.string.featureDescCsvExportDateRange)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.featureDescCsvExportPriority)
        Feature.WEB_APP -> context.getText(R.string.featureDescWebApp)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> feature.getStatsDescription(context)
        // Chooses the string by count: a limit of 1 uses featureDescTemplatesSingle; 3, and also
        // 0, use featureDescTemplatesMultiple. Either one is formatted with the limit.
        Feature.TEMPLATES -> {
            val limit = BookmarkListConstants.getFreeTemplatesLimit()
            context.getString(
                    if (limit == 1) R.string.featureDescTemplatesSingle else R.string.featureDescTemplatesMultiple,
                    limit
            )
        }
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.featureDescTimeblock)
    }
}

/**
 * Returns a drawable resource id, not a drawable, so callers load it with their own context.
 * Related features share an icon, e.g. REMINDERS and TASK_REMINDERS.
 */
fun Feature.getFeatureIconRes(): Int {
    return when (this) {
        Feature.CREATE_PROJECT -> R.drawable.iconCreateProject
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_TASK,
        Feature.LOCKED_PROJECTS_GENERIC -> R.drawable.iconLockedProjects
        Feature.REPEATING_TASKS -> R.drawable.iconRepeatingTasks
        Feature.REMINDERS,
        Feature.TASK_REMINDERS -> R.drawable.iconReminders
        Feature.CALENDAR -> R.drawable.iconCalendar
        Feature.THEMES -> R.drawable.iconThemes
        Feature.NAV_BAR -> R.drawable.iconNavBar
        Feature.CSV_EXPORT_PROJECT,
        Feature.CSV_EXPORT,
        Feature.CSV_EXPORT_SHORTCUT,
        Feature.CSV_EXPORT_DATE_RANGE,
        Feature.CSV_EXPORT_PRIORITY -> R.drawable.iconCsvExport
        Feature.WEB_APP -> R.drawable.iconWebApp
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> R.drawable.iconStats
        Feature.TEMPLATES -> R.drawable.iconTemplates
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> R.drawable.iconTimeblock
    }
}

/**
 * Unlike the title and icon, LOCKED_PROJECTS_TASK has its own label, while LOCKED_PROJECTS and
 * LOCKED_PROJECTS_GENERIC share one.
 */
fun Feature.getFeatureLabel(context: Context): CharSequence {
    return when (this) {
        Feature.CREATE_PROJECT -> context.getText(R.string.featureLabelCreateProject)
        Feature.LOCKED_PROJECTS,
        Feature.LOCKED_PROJECTS_GENERIC -> context.getText(R.string.featureLabelLockedProjects)
        Feature.LOCKED_PROJECTS_TASK -> context.getText(R.string.featureLabelLockedProjectsTask)
        Feature.REPEATING_TASKS -> context.getText(R.string.featureLabelRepeatingTasks)
        Feature.REMINDERS -> context.getText(R.string.featureLabelReminders)
        Feature.TASK_REMINDERS -> context.getText(R.string.featureLabelTaskReminders)
        Feature.CALENDAR -> context.getText(R.string.featureLabelCalendar)
        Feature.THEMES -> context.getText(R.string.featureLabelThemes)
        Feature.NAV_BAR -> context.getText(R.string.featureLabelNavBar)
        Feature.CSV_EXPORT_PROJECT -> context.getText(R.string.featureLabelCsvExportProject)
        Feature.CSV_EXPORT -> context.getText(R.string.featureLabelCsvExport)
        Feature.CSV_EXPORT_SHORTCUT -> context.getText(R.string.featureLabelCsvExportShortcut)
        Feature.CSV_EXPORT_DATE_RANGE -> context.getText(R.string.featureLabelCsvExportDateRange)
        Feature.CSV_EXPORT_PRIORITY -> context.getText(R.string.featureLabelCsvExportPriority)
        Feature.WEB_APP -> context.getText(R.string.featureLabelWebApp)
        Feature.STATS_DATE_RANGE,
        Feature.STATS_BREAKDOWN,
        Feature.STATS_HABIT_HISTORY,
        Feature.STATS_TAG_HISTORY,
        Feature.SHARE_CARDS -> getStatsLabel(context)
        Feature.TEMPLATES -> context.getText(R.string.featureLabelTemplates)
        Feature.TIMEBLOCK,
        Feature.TIMELINE_HORIZON -> context.getText(R.string.featureLabelTimeblock)
    }
}

/**
 * Called only from the stats branch of buildFeatureDescription. There the `else` covers
 * STATS_DATE_RANGE and SHARE_CARDS, so share cards show the date-range description.
 */
private fun Feature.getStatsDescription(context: Context): CharSequence {
    val txt = when (this) {
        Feature.STATS_BREAKDOWN -> R.string.featureDescStatsBreakdown
        Feature.STATS_HABIT_HISTORY -> R.string.featureDescStatsHabitHistory
        Feature.STATS_TAG_HISTORY -> R.string.featureDescStatsTagHistory
        else -> R.string.featureDescStatsDateRange
    }

    return context.getText(txt)
}

/**
 * Mirrors getStatsDescription, so SHARE_CARDS also falls through to the date-range label.
 */
private fun Feature.getStatsLabel(context: Context): CharSequence {
    val txt = when (this) {
        Feature.STATS_BREAKDOWN -> R.string.featureLabelStatsBreakdown
        Feature.STATS_HABIT_HISTORY -> R.string.featureLabelStatsHabitHistory
        Feature.STATS_TAG_HISTORY -> R.string.featureLabelStatsTagHistory
        else -> R.string.featureLabelStatsDateRange
    }

    return context.getText(txt)
}

/**
 * The texts, icons, routes and bindings above, called through one object by the screens that
 * gate a feature.
 */
object PurchaseFeatureUi {
    /**
     * Each member forwards to a top-level function with the feature moved from receiver to first
     * argument, so the results are the same either way.
     */
    fun getFeatureRoute(feature: Feature, isTrial: Boolean): RouterPath = feature.getFeatureRoute(isTrial)

    fun getDefaultFeatureRoute(feature: Feature): RouterPath = feature.getDefaultFeatureRoute()

    fun getFeatureIconRes(feature: Feature): Int = feature.getFeatureIconRes()

    fun getFeatureLabel(feature: Feature, context: Context): CharSequence = feature.getFeatureLabel(context)

    /**
     * The only public path to feature descriptions, since buildFeatureDescription is private to
     * this file.
     */
    fun getFeatureDescription(feature: Feature, context: Context): CharSequence = buildFeatureDescription(feature, context)

    /**
     * The top-level function is called by its full package name because an unqualified bindBanner
     * inside this object would resolve to this member and call itself.
     */
    fun bindBanner(fullView: View, offer: CachedOffer?, onOfferTap: (CachedOffer) -> Unit) =
        com.obnelor.reflog.features.purchases.bindBanner(fullView, offer, onOfferTap)

    /**
     * Qualified for the same reason as bindBanner: an unqualified name would resolve to this
     * member itself.
     */
    fun bindFeatureButton(fullView: View, feature: Feature, action: () -> Unit) =
        com.obnelor.reflog.features.purchases.bindFeatureButton(fullView, feature, action)
}
