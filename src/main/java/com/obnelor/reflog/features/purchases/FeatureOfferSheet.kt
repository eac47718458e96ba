/*
 * Chooses which purchase prompt to show for a premium feature and builds the older bottom sheet.
 * show reads the cached offer and two feature flags, then either hands off to showUpgradeSheet or
 * builds the sheet itself in showSheet. In showSheet, the banner tap, the main button and the
 * feature button each log an analytics event, dismiss the dialog and then pass a PurchaseChoice to
 * onAccept. Back or an outside tap calls onCancelled instead. A "see" event is logged just before
 * the dialog is shown.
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
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.DialogViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import experiments.FeatureFlag2
import experiments.isEnabled
import premium.PremiumFeature as Feature
import app.resources.Attrs
import app.ui.resolveThemeAttr

object FeatureOfferSheet {
  fun show(
    context: Context,
    feature: Feature,
    source: String?,
    onCancelled: () -> Unit,
    onAccept: (PurchaseChoice) -> Unit
  ) {
    val cachedOffer = OfferCache.getCachedOffer()
    // Offer-first needs all three: a cached offer, a display title on it, and the flag. For
    // example, a cached offer with a null title gives false, so the branch below then rests only
    // on the V4 flag.
    val useOfferFirst = cachedOffer != null &&
        cachedOffer.getDisplayTitle() != null &&
        FeatureFlag2.FEATURE_SHEET_OFFER_FIRST.isEnabled()

    // cachedOffer is passed on even when it is null.
    if (useOfferFirst || FeatureFlag2.FEATURE_SHEET_V4.isEnabled()) {
      showUpgradeSheet(
        context, feature, cachedOffer,
        prioritizeOffer = useOfferFirst,
        source = source,
        onCancelled = onCancelled,
        onAccept = onAccept
      )
    } else {
      showSheet(context, feature, cachedOffer, source, onCancelled, onAccept)
    }
  }

  private fun showSheet(
    context: Context,
    feature: Feature,
    cachedOffer: CachedOffer?,
    source: String?,
    onCancelled: () -> Unit,
    onAccept: (PurchaseChoice) -> Unit
  ) {
    val view = LayoutInflater.from(context).inflate(R.layout.view_feature_sheet_v3, null)
    val dialog = BottomSheetDialog(context, R.style.RatingBottomSheet)

    dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    dialog.setCanceledOnTouchOutside(true)
    DialogViewUtils.bindBottomInsets(dialog, view)

    // The icon sits on an oval filled with the theme accent colour and is tinted with the
    // on-accent colour.
    val iconBg = view.requireViewById<View>(R.id.upgrade_icon_bg)
    val bgShape = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(context.resolveThemeAttr(Attrs.accentColor))
    }
    iconBg.background = bgShape

    val icon = view.requireViewById<ImageView>(R.id.upgrade_icon)
    icon.setImageResource(PurchaseFeatureUi.getFeatureIconRes(feature))
    icon.setColorFilter(context.resolveThemeAttr(Attrs.onAccentColor))

    view.requireViewById<TextView>(R.id.upgrade_title).text =
      PurchaseFeatureUi.getFeatureLabel(feature, context)
    view.requireViewById<TextView>(R.id.upgrade_desc).text =
      PurchaseFeatureUi.getFeatureDescription(feature, context)

    // A banner tap counts as UPGRADE, like the main button, but its event carries the offer id.
    PurchaseFeatureUi.bindBanner(view, cachedOffer) { offer ->
      Analytics.track(AnalyticsEvents.featureGuardOfferTap(offer.id, feature, source))
      // Closing with dismiss does not fire the cancel listener, so onAccept and onCancelled never
      // both run for one tap.
      dialog.dismiss()
      onAccept.invoke(PurchaseChoice.UPGRADE)
    }

    view.requireViewById<Button>(R.id.upgrade_cta).setOnClickListener {
      Analytics.track(AnalyticsEvents.featureGuardUpgrade(feature, source))
      dialog.dismiss()
      onAccept.invoke(PurchaseChoice.UPGRADE)
    }

    PurchaseFeatureUi.bindFeatureButton(view, feature) {
      Analytics.track(AnalyticsEvents.featureGuardSecondaryAction(feature, source))
      dialog.dismiss()
      onAccept.invoke(PurchaseChoice.SECONDARY_ACTION)
    }

    // Only a cancel (back or outside touch, as allowed above) reaches onCancelled.
    dialog.setOnCancelListener { onCancelled.invoke() }

    // Logged with type "v3" before show, once per call.
    Analytics.track(AnalyticsEvents.featureGuardSee(feature, source, type = "v3"))
    dialog.show()
  }
}
