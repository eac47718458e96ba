/*
 * Shows a bottom sheet that offers a premium feature and reports the user's choice through
 * callbacks. `show` is the entry point. When the ADDON_SHEET_V3 flag is on, it hands off to
 * `showAddonSheet` together with an offer; otherwise it builds the older sheet itself. Both sheets
 * fill their views from the PremiumFeature and log an analytics event on each tap. Each accept
 * path dismisses the sheet before calling `onAccept` with the button type, and `onCancelled` runs
 * only when the dialog is cancelled. The free-trial arrow opens a second sheet through
 * `showInfoSheet`, and accepting there also closes the purchase sheet.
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
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.experiments.Feature
import app.experiments.FeatureChecks
import premium.PremiumFeature
import app.resources.Attrs
import app.sheet2.OnboardingInfoBottomSheetContent
import app.sheet2.OnboardingInfoSheet
import app.ui.TextResources
import app.ui.resolveThemeAttr
import app.ui.setVisible
import app.ui.themeAttrWithFraction

object PurchaseDialog {

    /**
     * Builds the free-trial text from three strings joined by blank lines, with `count` formatted
     * into the first one, and shows it in an onboarding sheet.
     */
    fun showInfoSheet(context: Context, count: Int, onAccept: () -> Unit) {
        val description = context.getString(R.string.free_trial_sheet_message_count, count) +
                "\n\n" + context.getString(R.string.free_trial_sheet_message_details) +
                "\n\n" + context.getString(R.string.free_trial_sheet_message_footer)

        val info = OnboardingInfoBottomSheetContent(
            header = TextResources.fromResId(R.string.free_trial_sheet_title),
            info = TextResources.fromText(description),
            image = R.drawable.ic_premium,
            positiveCta = TextResources.fromResId(R.string.free_trial_sheet_positive_action),
            negativeCta = TextResources.fromText("")
        )

        // `onAccept` runs only when the sheet's callback reports `isSelected` as true; any other
        // outcome does nothing here.
        OnboardingInfoSheet.show(context, info, onCta = { isSelected ->
            if (isSelected) {
                onAccept()
            }
        })
    }

    fun show(
        context: Context,
        feature: PremiumFeature,
        showDetail: Boolean,
        showCounter: Boolean,
        count: Int,
        onCancelled: () -> Unit,
        offer: CachedOffer? = null,
        onAccept: (purchaseButtonType: PurchaseButtonType) -> Unit
    ) {
        // The flag is checked first. When it is on, the older layout below is never built, and
        // `showDetail`, `showCounter` and `count` go unused. The offer falls back to OfferCache
        // when the caller passes none, and it may still be null.
        if (FeatureChecks.isFeatureEnabled(Feature.ADDON_SHEET_V3)) {
            showAddonSheet(context, feature, offer ?: OfferCache.getCachedOffer(), onCancelled, onAccept)
            return
        }

        // The view is inflated with no parent, so the layout params given to `setContentView`
        // decide its size: full width, with height wrapping the content.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_purchase_sheet, null)
        val sheet = BottomSheetDialog(context, R.style.BottomSheetTheme)
        sheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Tapping outside cancels the sheet, which fires the cancel listener set near the end and
        // so calls `onCancelled`.
        sheet.setCanceledOnTouchOutside(true)

        BottomSheetHelper.setup(sheet, view)

        view.requireViewById<TextView>(R.id.title).apply {
            text = feature.getTitle(context)
        }

        view.requireViewById<TextView>(R.id.description1).apply {
            text = feature.getDescription(context)
        }

        view.requireViewById<TextView>(R.id.description2).apply {
            text = feature.getSubtitle(context)
        }

        view.requireViewById<View>(R.id.counter_detail).apply {
            setVisible(showDetail)
        }

        view.requireViewById<View>(R.id.counter_container).apply {
            setVisible(showCounter)
        }

        view.requireViewById<TextView>(R.id.item_count).apply {
            text = context.getString(R.string.purchase_sheet_item_count, count)
        }

        view.requireViewById<TextView>(R.id.item_count_message).apply {
            setText(R.string.purchase_sheet_item_count_message)
        }

        // This second visibility call on `counter_container` overrides the one above. The counter
        // therefore shows only when `showCounter` is true and `count` is positive; for example,
        // `showCounter` true with `count` 0 hides it.
        view.requireViewById<View>(R.id.counter_container).apply {
            setVisible(showCounter && count > 0)
        }

        // The arrow follows the same rule, so the free-trial path can only be reached with a
        // positive count. The purchase sheet stays open beneath the info sheet until the user
        // accepts there.
        view.requireViewById<View>(R.id.counter_arrow).apply {
            setVisible(showCounter && count > 0)
            setOnClickListener {
                Analytics.log(AnalyticsEvents.freeTrial())
                showInfoSheet(context, count) {
                    sheet.dismiss()
                    onAccept(PurchaseButtonType.FREE_TRIAL)
                }
            }
        }

        // Each accept path logs first, then dismisses, then calls `onAccept`. Since `dismiss` does
        // not fire the cancel listener, a single tap never leads to both `onCancelled` and
        // `onAccept`.
        view.requireViewById<Button>(R.id.action_button).apply {
            setOnClickListener {
                Analytics.log(AnalyticsEvents.featureGuardUpgrade(feature, null))
                sheet.dismiss()
                onAccept(PurchaseButtonType.UPGRADE)
            }
        }

        // A null footer text hides the footer button and leaves it without a click listener.
        val footerText = feature.getFooterText(context)
        val footerButton = view.requireViewById<Button>(R.id.footer_button)
        footerButton.setVisible(footerText != null)

        if (footerText != null) {
            footerButton.apply {
                text = footerText
                setOnClickListener {
                    Analytics.log(AnalyticsEvents.featureGuardSecondaryAction(feature, null))
                    sheet.dismiss()
                    onAccept(PurchaseButtonType.SECONDARY_ACTION)
                }
            }
        }

        // Only cancellation, such as a back press or an outside tap, reaches `onCancelled`; closes
        // caused by the accept handlers go through `dismiss` instead.
        sheet.setOnCancelListener {
            onCancelled()
        }

        // The "see" event is logged once per call, just before the sheet appears.
        Analytics.log(AnalyticsEvents.featureGuardSee(feature, null, null))
        sheet.show()
    }

    /**
     * Sets up the sheet and wires its buttons the same way `show` does, but uses the v3 layout, an
     * accent-coloured icon, the feature's action text as the title, and an optional promo block
     * driven by `offer`.
     */
    private fun showAddonSheet(
        context: Context,
        feature: PremiumFeature,
        offer: CachedOffer?,
        onCancelled: () -> Unit,
        onAccept: (purchaseButtonType: PurchaseButtonType) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_purchase_sheet_v3, null)
        val sheet = BottomSheetDialog(context, R.style.BottomSheetTheme)
        sheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        sheet.setCanceledOnTouchOutside(true)

        BottomSheetHelper.setup(sheet, view)

        // An oval GradientDrawable filled with the theme accent colour forms the circle behind the
        // icon, which is tinted with `onAccentColor` below so it stands out against that fill.
        view.requireViewById<View>(R.id.addon_icon_bg).apply {
            // add colors to the bg
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(context.resolveThemeAttr(Attrs.accentColor))
            background = drawable
        }

        view.requireViewById<ImageView>(R.id.addon_icon).apply {
            setImageResource(feature.getIcon())
            setColorFilter(context.resolveThemeAttr(Attrs.onAccentColor))
        }

        view.requireViewById<TextView>(R.id.title).apply {
            text = feature.getAction(context)
        }

        view.requireViewById<TextView>(R.id.addon_description).apply {
            text = feature.getDetailText(context)
        }

        view.requireViewById<ViewGroup>(R.id.promo_container).apply {
            // With no offer, the container is hidden but still gets its background, and it
            // receives no click listener.
            setVisible(offer != null)

            // dynamic styling for background
            val drawable = GradientDrawable()
            // The corner radius is 12dp converted to pixels; at density 3.0 that gives 36px. The
            // fill is the accent colour taken through `themeAttrWithFraction` with 0.12.
            drawable.cornerRadius = 12 * context.resources.displayMetrics.density
            drawable.setColor(context.themeAttrWithFraction(Attrs.accentColor, 0.12f))
            background = drawable

            if (offer != null) {
                // Tapping the promo counts as an upgrade, and the event is logged with the offer's
                // id.
                this.setOnClickListener {
                    Analytics.log(AnalyticsEvents.featureGuardOfferTap(offer.id, feature, null))
                    sheet.dismiss()
                    onAccept(PurchaseButtonType.UPGRADE)
                }

                val subheader = offer.subheader
                // Subheader and info each become null when absent or when `nullIfEmpty` returns
                // null. A null value hides its TextView and sets its text to an empty string.
                val subheaderText = if (subheader != null) TextResources.nullIfEmpty(subheader) else null
                requireViewById<TextView>(R.id.promo_extra).apply {
                    setVisible(subheaderText != null)
                    text = subheaderText ?: ""
                }

                val info = offer.info
                val infoText = if (info != null) TextResources.nullIfEmpty(info) else null
                requireViewById<TextView>(R.id.promo_detail).apply {
                    setVisible(infoText != null)
                    text = infoText ?: ""
                }
            }
        }

        view.requireViewById<Button>(R.id.action_button).apply {
            setOnClickListener {
                Analytics.log(AnalyticsEvents.featureGuardUpgrade(feature, null))
                sheet.dismiss()
                onAccept(PurchaseButtonType.UPGRADE)
            }
        }

        // The footer follows the same rule as in `show`, but takes its label from
        // `getFooterAction`.
        val footerAction = feature.getFooterAction(context)
        val footerButton = view.requireViewById<Button>(R.id.footer_button)
        footerButton.setVisible(footerAction != null)

        if (footerAction != null) {
            footerButton.apply {
                text = footerAction
                setOnClickListener {
                    Analytics.log(AnalyticsEvents.featureGuardSecondaryAction(feature, null))
                    sheet.dismiss()
                    onAccept(PurchaseButtonType.SECONDARY_ACTION)
                }
            }
        }

        sheet.setOnCancelListener {
            onCancelled()
        }

        Analytics.log(AnalyticsEvents.featureGuardSee(feature, null, null))
        sheet.show()
    }
}
