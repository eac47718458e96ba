/*
 * Shows the upsell bottom sheet when a user reaches a premium feature. show reads the cached offer
 * and two feature flags. If the offer has a title and the offer-first flag is on, or if the newer
 * sheet flag is on, it hands off to PurchaseFeatureSheet; otherwise it builds the older sheet
 * itself. That sheet is a BottomSheetDialog filled with the feature's icon, label and description
 * plus an offer card. Each button logs an analytics event, dismisses the dialog and reports an
 * action, while a cancel reports through onCancelled.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.BottomSheetViews
import com.google.android.material.bottomsheet.BottomSheetDialog
import flags.FeatureFlag
import experiments.ExperimentManager
import premium.PremiumFeature
import theme.ThemeAttrs
import ui.resolveColor

object UpgradeSheet {

    fun show(
        context: Context,
        feature: PremiumFeature,
        source: String?,
        onCancelled: () -> Unit,
        onAccept: (FeatureSheetAction) -> Unit
    ) {
        val offer = OfferCache.getCachedOffer()
        // offerFirst needs both a cached offer with a display title and the enabled flag. An empty
        // or expired cache turns it off.
        val offerFirst = offer?.displayTitle != null &&
            ExperimentManager.isEnabled(FeatureFlag.FEATURE_SHEET_OFFER_FIRST)

        // The built-in sheet is used only when offerFirst is false and the newer sheet flag is
        // also off.
        if (!offerFirst && !ExperimentManager.isEnabled(FeatureFlag.FEATURE_SHEET_V4)) {
            showSheet(context, feature, offer, source, onCancelled, onAccept)
            return
        }

        PurchaseFeatureSheet.show(context, feature, offer, offerFirst = offerFirst, source = source,
            onCancelled = onCancelled, onAccept = onAccept)
    }

    private fun showSheet(
        context: Context,
        feature: PremiumFeature,
        offer: CachedOffer?,
        source: String?,
        onCancelled: () -> Unit,
        onAccept: (FeatureSheetAction) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.purchases_sheet_layout, null)

        val bottomSheet = BottomSheetDialog(
            context, R.style.BottomSheetTheme
        )

        bottomSheet.setContentView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        bottomSheet.setCanceledOnTouchOutside(true)

        BottomSheetViews.setupSheet(bottomSheet, view)

        val iconBgView = view.requireViewById<View>(R.id.upgrade_info_drawable_bg)
        // An oval filled with the theme surface color forms the circle behind the feature icon.
        val iconBgDrawable = GradientDrawable()
        iconBgDrawable.shape = GradientDrawable.OVAL
        iconBgDrawable.setColor(context.resolveColor(ThemeAttrs.surfaceColor))
        iconBgView.background = iconBgDrawable

        val iconView = view.requireViewById<ImageView>(R.id.upgrade_info_icon)
        iconView.setImageResource(feature.getIconRes())
        iconView.setColorFilter(context.resolveColor(ThemeAttrs.iconTint))

        val desc = view.requireViewById<TextView>(R.id.upgrade_info_feature_desc)
        desc.setText(feature.getDescriptionText(context))

        val label = view.requireViewById<TextView>(R.id.upgrade_info_feature_label)
        label.setText(feature.getFeatureLabel(context))

        // bindCard receives the cached offer, which may be null. A tap on the card logs the offer
        // id and then takes the same upgrade path as the main button.
        bindCard(view, offer) {
            Analytics.log(AnalyticsEvents.featureGuardOfferTap(it.offerId, feature, source))
            bottomSheet.dismiss()
            onAccept.invoke(FeatureSheetAction.UPGRADE)
        }

        view.requireViewById<Button>(R.id.upgrade_info_upgrade_btn).setOnClickListener {
            Analytics.log(AnalyticsEvents.featureGuardUpgrade(feature, source))
            bottomSheet.dismiss()
            onAccept.invoke(FeatureSheetAction.UPGRADE)
        }

        bindButton(view, feature) {
            Analytics.log(AnalyticsEvents.featureGuardSecondaryAction(feature, source))
            bottomSheet.dismiss()
            onAccept.invoke(FeatureSheetAction.SECONDARY_ACTION)
        }

        // Only a cancel, such as a back press or the outside touch enabled above, reaches
        // onCancelled. The button paths call dismiss, which does not trigger this listener.
        bottomSheet.setOnCancelListener {
            onCancelled.invoke()
        }

        // The "v3" tag marks views of this built-in sheet and is logged just before the sheet
        // appears.
        Analytics.log(AnalyticsEvents.featureGuardSee(feature, source, "v3"))
        bottomSheet.show()
    }
}
