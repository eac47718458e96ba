/*
 * Builds and shows the feature upgrade bottom sheet and styles its optional offer card.
 * showUpgradeSheet inflates the layout and fills in the header, the two highlight rows and the
 * upsell subtext. It then chooses between an offer-first card and a plain banner offer. Every
 * action button logs an analytics event, dismisses the sheet and reports the pick through
 * onAccept. The not-now button, outside taps and other cancels reach onCancelled instead.
 */
package com.obnelor.reflog.features.purchases

import addons.Feature
import analytics.Analytics
import analytics.AnalyticsEvents
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.bindBottomInsets
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources.Attrs
import app.ui.resolveThemeAttr
import app.ui.setVisible
import app.ui.themeAttrWithFraction

fun showUpgradeSheet(
        context: Context,
        feature: Feature,
        offer: CachedOffer?,
        prioritizeOffer: Boolean,
        source: String?,
        onCancelled: () -> Unit,
        onAccept: (PurchaseChoice) -> Unit
) {
    val sheetView = LayoutInflater.from(context).inflate(R.layout.layout_purchase_prompt, null)
    val sheet = BottomSheetDialog(context, R.style.Theme_RefLog_BottomSheetDialogTheme).apply {
        setContentView(sheetView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(true)
        bindBottomInsets(sheetView)
    }

    val accentColor = Attrs.accentColor
    sheetView.requireViewById<View>(R.id.header_icon).apply {
        background = GradientDrawable().apply {
            // Density converts 8dp to pixels; for example, a density of 2.75 gives a 22px radius.
            cornerRadius = context.resources.displayMetrics.density * 8f
            setColor(context.themeAttrWithFraction(accentColor, 0.12f))
        }

    }
    sheetView.requireViewById<ImageView>(R.id.feature_image).apply {
        setImageResource(PurchaseFeatureUi.getFeatureIconRes(feature))
        setColorFilter(context.resolveThemeAttr(accentColor))
    }

    val features = feature.getFeatures()

    sheetView.requireViewById<TextView>(R.id.title2).apply {
        // The source-specific tooltip is used first; the generic feature label is the fallback
        // when it is null.
        text = feature.getFeatureTooltip(context, source) ?: PurchaseFeatureUi.getFeatureLabel(feature, context)
    }
    sheetView.requireViewById<TextView>(R.id.paywall_header).text = feature.getPaywallTitle(context)
    // Indexes 0 and 1 are read without a check, so getFeatures must return at least two entries or
    // this throws.
    sheetView.requireViewById<TextView>(R.id.paywall_highlight_f1).setText(features[0].getLabel())
    sheetView.requireViewById<TextView>(R.id.paywall_highlight_f2).setText(features[1].getLabel())

    val primaryText = feature.getUpsellText(context)

    sheetView.requireViewById<TextView>(R.id.paywall_button_subtext).apply {
        setVisible(primaryText != null)
        // Hidden and blanked when there is no upsell text.
        text = primaryText ?: ""
    }

    // Shared by the offer card and the banner, so both log the tapped offer id before dismissing
    // and reporting UPGRADE.
    val acceptAction: (CachedOffer) -> Unit = {
        Analytics.log(AnalyticsEvents.featureGuardOfferTap(
                offerId = it.id,
                feature = feature,
                source = source
        ))
        sheet.dismiss()
        onAccept(PurchaseChoice.UPGRADE)
    }

    val header = offer?.header
    // Offer-first needs the flag, an offer and a header. If any of them is missing, the sheet
    // falls back to the banner branch even when prioritizeOffer is true.
    if (prioritizeOffer && offer != null && header != null) {
        bindOfferCard(
                fullView = sheetView,
                offer = offer,
                headerText = header,
                onClick = {
                    acceptAction(offer)
                }
        )

        sheetView.requireViewById<Button>(R.id.upsell_prompt).text = context.getString(R.string.upsell_button_offer_first)

        // The banner is bound with a null offer and a no-op tap handler, so acceptAction is not
        // handed to the banner in this branch.
        PurchaseFeatureUi.bindBanner(
                fullView = sheetView,
                offer = null,
                onOfferTap = {}
        )
    } else {
        PurchaseFeatureUi.bindBanner(
                fullView = sheetView,
                offer = offer,
                onOfferTap = acceptAction
        )
    }

    sheetView.requireViewById<Button>(R.id.upsell_prompt).setOnClickListener {
        Analytics.log(AnalyticsEvents.featureGuardUpgrade(
                feature = feature,
                source = source
        ))
        // Uses dismiss rather than cancel, so the cancel listener and onCancelled do not run after
        // an accepted choice.
        sheet.dismiss()
        onAccept(PurchaseChoice.UPGRADE)
    }

    PurchaseFeatureUi.bindFeatureButton(
            fullView = sheetView,
            feature = feature,
            action = {
                Analytics.log(AnalyticsEvents.featureGuardSecondaryAction(
                        feature = feature,
                        source = source
                ))
                sheet.dismiss()
                onAccept(PurchaseChoice.SECONDARY_ACTION)
            }
    )

    sheetView.requireViewById<Button>(R.id.dismiss_gate).setOnClickListener {
        Analytics.log(AnalyticsEvents.featureGuardNotNow(
                feature = feature,
                source = source
        ))
        // Unlike the dismiss calls, cancel fires the cancel listener below and so reaches
        // onCancelled.
        sheet.cancel()
    }

    sheet.setOnCancelListener {
        onCancelled()
    }

    // In landscape the sheet opens fully expanded, and skipCollapsed stops dragging from settling
    // in the collapsed state.
    if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        sheet.behavior.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    // The type depends on prioritizeOffer alone, so it reads offer_first even when the card was
    // not bound because the offer or header was missing.
    Analytics.log(AnalyticsEvents.featureGuardSee(
            feature = feature,
            source = source,
            type = if (prioritizeOffer) "offer_first" else "v4"
    ))
    sheet.show()
}

/**
 * Shows and colours the offer card in the offer-first layout, with onAccentColor text and dots on
 * an accentColor background.
 */
private fun bindOfferCard(
        fullView: View,
        offer: CachedOffer,
        headerText: String,
        onClick: () -> Unit
) {
    val context = fullView.context
    val primaryColor = context.resolveThemeAttr(Attrs.onAccentColor)

    fullView.requireViewById<ViewGroup>(R.id.offer_layout).apply {
        setVisible(true)

        val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val cor = context.resources.displayMetrics.density * 16f
        val top = if (isLandscape) 0f else cor
        // cornerRadii pairs run top-left, top-right, bottom-right, bottom-left. So top-left
        // follows top, top-right is always cor, and the bottom corners are square. For example,
        // density 2 gives cor 32px: portrait is 32/32/0/0 and landscape is 0/32/0/0.
        val radius = floatArrayOf(
                top,
                top,
                cor,
                cor,
                0f,
                0f,
                0f,
                0f
        )

        background = GradientDrawable().apply {
            cornerRadii = radius
            setColor(context.resolveThemeAttr(Attrs.accentColor))
        }

        setOnClickListener { onClick() }
    }

    fullView.requireViewById<View>(R.id.prompt_divider).setVisible(false)

    fullView.requireViewById<View>(R.id.dot1).apply {
        background = GradientDrawable().apply {
            cornerRadius = context.resources.displayMetrics.density * 2f
            setColor(primaryColor)
        }

        // The dot uses the text colour at 40% opacity with a 2dp corner radius.
        alpha = 0.4f
    }

    fullView.requireViewById<TextView>(R.id.offer_info).apply {
        setTextColor(primaryColor)
    }

    fullView.requireViewById<TextView>(R.id.offer_header).apply {
        text = headerText
        setTextColor(primaryColor)
    }

    fullView.requireViewById<TextView>(R.id.offer_title).apply {
        val subHeader = offer.subheader
        // The subheader is optional; without it the title row is hidden.
        setVisible(subHeader != null)
        text = subHeader ?: ""
        setTextColor(primaryColor)
    }

    fullView.requireViewById<ImageView>(R.id.offer_gradient).setColorFilter(primaryColor)
}
