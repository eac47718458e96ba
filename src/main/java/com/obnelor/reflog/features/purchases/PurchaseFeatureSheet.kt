/*
 * Builds and shows a bottom sheet that pitches a premium feature. It binds the icon, title, plan
 * label and feature callouts from PlanFeatures, then shows either an offer banner or the regular
 * card, depending on showOffer and the offer's display title. Every accept path logs an analytics
 * event, dismisses the sheet and reports a PurchaseChoice through onAccept. The not-now button and
 * outside taps cancel the sheet, so only onCancelled fires. All listeners are wired before show(),
 * and in landscape the sheet opens fully expanded.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import analytics.AnalyticsEvents
import analytics.Analytics
import app.res.AttrIds
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.BottomSheetViews
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import flags.ColorUtils
import flags.setVisible
import premium.PremiumFeature

fun showPurchaseFeatureSheet(
    context: Context,
    feature: PremiumFeature,
    offer: CachedOffer?,
    showOffer: Boolean,
    source: String?,
    onCancelled: () -> Unit,
    onAccept: (PurchaseChoice) -> Unit
) {
    // Inflated with a null parent because the dialog supplies the layout params in setContentView
    // below.
    val view = LayoutInflater.from(context).inflate(R.layout.purchase_feature_bottom_sheet, null)

    val sheet = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
    // MATCH_PARENT width with WRAP_CONTENT height lets the sheet size itself to its content
    // instead of filling the screen.
    sheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    // Touching outside cancels rather than dismisses, so it goes through the cancel listener and
    // ends in onCancelled.
    sheet.setCanceledOnTouchOutside(true)
    BottomSheetViews.setup(sheet, view)

    val accentAttr = AttrIds.colorPrimary

    // Hero icon container
    val heroIconContainer = view.requireViewById<View>(R.id.heroIconContainer)
    // Tinted tile behind the icon: the accent color at 12% alpha with an 8dp corner radius
    // converted to pixels through density, e.g. 16px at density 2.0.
    val bg = GradientDrawable().apply {
        cornerRadius = context.resources.displayMetrics.density * 8f
        setColor(ColorUtils.withAlpha(context, accentAttr, 0.12f))
    }
    heroIconContainer.background = bg

    val heroIcon = view.requireViewById<ImageView>(R.id.heroIcon)
    heroIcon.setImageResource(feature.heroIconRes)
    heroIcon.setColorFilter(ColorUtils.resolveColor(context, accentAttr))

    // Title
    val title = view.requireViewById<TextView>(R.id.title)
    // A source-specific title wins when PlanFeatures returns one for this feature and source; a
    // null result falls back to the feature's own label.
    title.text = PlanFeatures.getFeatureTitle(feature, context, source) ?: feature.label(context)

    // Plan name
    val planName = view.requireViewById<TextView>(R.id.planName)
    planName.text = PlanFeatures.getPlanLabel(feature, context)

    // Feature callouts
    val features = PlanFeatures.featuresFor(feature)
    // Assumes featuresFor returns at least two entries; with fewer, indexing here throws
    // IndexOutOfBoundsException.
    val title0 = view.requireViewById<TextView>(R.id.title0)
    title0.text = features[0].description
    val title1 = view.requireViewById<TextView>(R.id.title1)
    title1.text = features[1].description

    // Missing features line
    val moreFeaturesInPlus = PlanFeatures.missingFeaturesSummary(feature, context)
    val moreFeatures = view.requireViewById<TextView>(R.id.moreFeatures)
    // The line is hidden when the summary is null, and its text is then set to an empty string.
    moreFeatures.setVisible(moreFeaturesInPlus != null)
    moreFeatures.text = moreFeaturesInPlus ?: ""

    // Offer tap handler
    val onOfferTap: (CachedOffer) -> Unit = {
        Analytics.log(AnalyticsEvents.featureGuardOfferTap(it.id, feature, source))
        sheet.dismiss()
        onAccept(PurchaseChoice.UPGRADE)
    }

    // Offer banner
    val offerTitle = offer?.getDisplayTitle()
    // Offer mode needs all three conditions: the caller asked for it, an offer exists, and the
    // offer yields a display title. Otherwise the card path gets the offer, possibly null,
    // together with the same tap handler.
    if (showOffer && offer != null && offerTitle != null) {
        bindOfferBanner(view, offer, offerTitle) { onOfferTap(offer) }
        // In offer mode the banner carries the upgrade pitch, so the main button is relabelled to
        // lead to the plan list. Its click handler is set below and still reports UPGRADE.
        view.requireViewById<Button>(R.id.nextAction).setText(R.string.see_all_plans)
        bindCard(view, null) { }
    } else {
        bindCard(view, offer, onOfferTap)
    }

    // Bottom actions
    val nextAction = view.requireViewById<Button>(R.id.nextAction)
    // dismiss() rather than cancel() keeps the cancel listener, and so onCancelled, from firing
    // when the user accepts.
    nextAction.setOnClickListener {
        Analytics.log(AnalyticsEvents.featureGuardUpgrade(feature, source))
        sheet.dismiss()
        onAccept(PurchaseChoice.UPGRADE)
    }

    // bindButton receives the feature, so the secondary button is set up from it; a tap reports
    // SECONDARY_ACTION instead of UPGRADE.
    bindButton(view, feature) {
        Analytics.log(AnalyticsEvents.featureGuardSecondaryAction(feature, source))
        sheet.dismiss()
        onAccept(PurchaseChoice.SECONDARY_ACTION)
    }

    view.requireViewById<Button>(R.id.secondaryAction).setOnClickListener {
        Analytics.log(AnalyticsEvents.featureGuardNotNow(feature, source))
        // cancel() runs the cancel listener set below, so not-now and outside taps both end in
        // onCancelled.
        sheet.cancel()
    }

    sheet.setOnCancelListener {
        onCancelled()
    }

    // In landscape, open the bottom sheet fully expanded
    if (isLandscape(context)) {
        // skipCollapsed removes the collapsed peek state, so together with STATE_EXPANDED the
        // landscape sheet opens and hides without stopping at a partial height.
        sheet.behavior.skipCollapsed = true
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Logged once per sheet, just before show(). The variant is chosen from showOffer alone.
    Analytics.log(
        AnalyticsEvents.featureGuardSee(
            feature, source,
            variant = if (showOffer) "offer_first" else "v4"
        )
    )

    sheet.show()
}

/**
 * Shows the offer banner; tapping anywhere on it invokes [onClick].
 */
private fun bindOfferBanner(
    view: View,
    offer: CachedOffer,
    title: String,
    onClick: () -> Unit
) {
    val context = view.context
    // colorOnPrimary is used for the banner text, the arrow and the tint strip because the banner
    // background below is colorPrimary.
    val accentColor = ColorUtils.resolveColor(context, AttrIds.colorOnPrimary)

    val banner = view.requireViewById<ViewGroup>(R.id.banner)
    banner.setVisible(true)

    // Rounded corners
    val radius = (context.resources.displayMetrics.density * 16f)
    val bg = GradientDrawable()
    val isLandscape = isLandscape(context)
    val topLeft = if (isLandscape) 0f else radius
    // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
    // bottom-left, so only the top corners round, and in landscape the top-left is square too. At
    // density 2.0 the radius is 32px, giving {0,0,32,32,0,0,0,0} in landscape.
    bg.cornerRadii = floatArrayOf(
        topLeft, topLeft,
        radius, radius,
        0f, 0f,
        0f, 0f
    )
    bg.setColor(ColorUtils.resolveColor(context, AttrIds.colorPrimary))
    banner.background = bg

    // Whole banner clickable
    banner.setOnClickListener { onClick() }

    // Hide the card in offer mode
    view.requireViewById<View>(R.id.card).setVisible(false)

    // Background tint
    val tint1 = view.requireViewById<View>(R.id.backgroundTint1)
    // A strip with 2dp corners in the on-primary color, drawn at 40% opacity.
    tint1.background = GradientDrawable().apply {
        cornerRadius = context.resources.displayMetrics.density * 2f
        setColor(accentColor)
    }
    tint1.alpha = 0.4f

    // Kicker
    view.requireViewById<TextView>(R.id.offerKicker).setTextColor(accentColor)

    // Offer title
    val offerTitleTv = view.requireViewById<TextView>(R.id.offerTitle)
    offerTitleTv.text = title
    offerTitleTv.setTextColor(accentColor)

    // Offer detail line
    val offerBody = offer.getDisplayInfo()
    val offerSub = view.requireViewById<TextView>(R.id.offerSub)
    // The detail line is hidden whenever getDisplayInfo returns null.
    offerSub.setVisible(offerBody != null)
    offerSub.text = offerBody ?: ""
    offerSub.setTextColor(accentColor)

    // Arrow color
    val arrow = view.requireViewById<ImageView>(R.id.arrow)
    arrow.setColorFilter(accentColor)
}

/**
 * Reads the current resource configuration, so the result reflects the orientation at the moment
 * the sheet is built.
 */
private fun isLandscape(context: Context): Boolean {
    return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
