/*
 * Binds one subscription plan card: the plan period and duration lines, the price title with an
 * optional note, the card colours, the purchase buttons and an offer badge, all from a
 * SubscriptionItem. bind and bindHighlighted are the entry points, and both run the same sequence
 * of private helpers on the card's root view. bind treats only yearly plans as highlighted and
 * hides the pricing phases. bindHighlighted takes the highlight flag from its caller and shows the
 * phases. Every tap, on the card or on either button, calls startPurchase with the item's
 * productId.
 */
package com.obnelor.reflog.features.purchases.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.data.purchases.subs.getPeriodLabelRes
import com.obnelor.reflog.features.purchases.hasFreeTrialPeriod
import com.obnelor.reflog.widgets.setFormattedText
import com.obnelor.reflog.widgets.setTextSizePx
import com.obnelor.reflog.features.purchases.widgets.sublist.SubscriptionTextFormatter
import com.google.android.material.card.MaterialCardView
import flags.FeatureFlag
import experiments.ExperimentManager
import app.res.AttrIds
import billing.PriceFormatter
import androidx.core.graphics.ColorUtils
import com.obnelor.reflog.utils.toText
import billing3.SubscriptionItem
import billing3.Period2
import androidx.core.view.isVisible
import app.resources.Attrs
import app.ui.dpToPxView
import app.ui.resolveText
import app.ui.resolveThemeAttr
import app.ui.setTopMargin
import app.ui.style.setBold
import billing2.PurchaseRequest

/**
 * Stateless helper object; every call writes only into the views it is given.
 */
object PurchaseCardBinder {

    /**
     * Shows exactly one purchase button. Without the PRICING_DIFF_UPGRADE_CTA flag,
     * monthly_buy_action carries a trial or subscribe label and yearly_buy_action is hidden.
     */
    private fun bindPurchaseButton(view: View, item: SubscriptionItem, highlighted: Boolean, startPurchase: (PurchaseRequest) -> Unit) {
        // With the flag on, button choice and labels depend on the plan period instead of the
        // trial state.
        if (ExperimentManager.isEnabled(FeatureFlag.PRICING_DIFF_UPGRADE_CTA)) {
            bindTwoButtons(view, item, highlighted, startPurchase)
            return
        }
        val monthly = view.requireViewById<Button>(R.id.monthly_buy_action)

        if (item.hasFreeTrialPeriod()) {
            monthly.setText(R.string.start_free_trial)
        } else {
            monthly.setText(R.string.subscribe)
        }
        monthly.isVisible = true
        monthly.setOnClickListener { startPurchase(item.request) }
        view.requireViewById<View>(R.id.yearly_buy_action).isVisible = false
    }

    /**
     * Both buttons get the same label and click action, and highlighted decides which one shows.
     * monthly_buy_action is visible for a highlighted card and yearly_buy_action for any other, so
     * exactly one is ever visible.
     */
    private fun bindTwoButtons(view: View, item: SubscriptionItem, highlighted: Boolean, startPurchase: (PurchaseRequest) -> Unit) {
        val context = view.context
        // Only the yearly label gets the trailing arrow, whether it reads free trial or yearly. A
        // period outside the three named cases falls back to the generic subscribe text.
        val label = when (item.subscriptionPeriod) {
            Period2.YEAR -> if (item.hasFreeTrialPeriod()) {
                context.getString(R.string.start_free_trial) + "  \u2192"
            } else {
                context.getString(R.string.choose_yearly) + "  \u2192"
            }
            Period2.MONTH -> context.getString(R.string.choose_monthly)
            Period2.LIFETIME -> context.getString(R.string.choose_lifetime)
            else -> context.getString(R.string.subscribe)
        }
        val yearButton = view.requireViewById<Button>(R.id.monthly_buy_action)
        yearButton.text = label
        yearButton.isVisible = highlighted
        yearButton.setOnClickListener { startPurchase(item.request) }

        val monthButton = view.requireViewById<Button>(R.id.yearly_buy_action)
        monthButton.text = label
        monthButton.isVisible = !highlighted
        monthButton.setOnClickListener { startPurchase(item.request) }
    }

    /**
     * Fills the plan period, the duration line, the pricing phases and the discount badge. It is
     * used by bindHighlighted, while bind uses the variant without phases.
     */
    private fun bindSummaryPrice(view: View, item: SubscriptionItem) {
        val context = view.context

        // Period label, falling back to the item's own period description
        view.requireViewById<TextView>(R.id.plan_period).text = item.subscriptionPeriod
            ?.let { context.getString(it.getPeriodLabelRes()) }
            ?: context.resolveText(item.description)

        // Trial / subscription duration line
        val duration = view.requireViewById<TextView>(R.id.duration)
        // A free trial takes precedence, so a one-time item that also reports a trial shows the
        // trial length, not the one-time text.
        when {
            item.hasFreeTrialPeriod() -> {
                // The !! assumes trialPeriod is set whenever hasFreeTrial() is true, and it throws
                // if not.
                duration.text = item.freeTrial!!.toText(context)
                duration.isVisible = true
            }
            item.oneTime -> {
                duration.text = context.getString(R.string.one_time_payment)
                duration.isVisible = true
            }
            else -> duration.isVisible = false
        }

        // Pricing phases
        val phases = view.requireViewById<PricingPhasesTextView>(R.id.phases_info)
        // The phases are still bound for one-time items even though the view stays hidden for
        // them.
        phases.isVisible = !item.oneTime
        phases.bindPhases(item.pricingPhases)
        phases.bindPhasesSummary(item.pricingPhases)

        // Discount percentage
        view.requireViewById<TextView>(R.id.intro_price)?.apply {
            // intro_price is looked up nullably, so layouts without it skip this block. A discount
            // of 0.25 becomes (0.25 * 100).toInt() = 25, shown as "25%". Fractions are truncated,
            // so 0.125 becomes 12.
            isVisible = item.discount != null
            text = item.discount?.let {
                context.getString(R.string.discount_percent, (it.toFloat() * 100).toInt().toString() + "%")
            } ?: ""
        }
    }

    /**
     * Same as bindSummaryPrice except that phases_info is always hidden and never bound.
     */
    private fun bindPriceWithoutPhases(view: View, item: SubscriptionItem) {
        val context = view.context
        view.requireViewById<TextView>(R.id.plan_period).text = item.subscriptionPeriod
            ?.let { context.getString(it.getPeriodLabelRes()) }
            ?: context.resolveText(item.description)

        // Trial / subscription duration line
        val duration = view.requireViewById<TextView>(R.id.duration)
        when {
            item.hasFreeTrialPeriod() -> {
                duration.text = item.freeTrial!!.toText(context)
                duration.isVisible = true
            }
            item.oneTime -> {
                duration.text = context.getString(R.string.one_time_payment)
                duration.isVisible = true
            }
            else -> duration.isVisible = false
        }

        // Pricing phases — always hidden in this variant
        view.requireViewById<PricingPhasesTextView>(R.id.phases_info).isVisible = false

        // Discount percentage
        view.requireViewById<TextView>(R.id.intro_price)?.apply {
            isVisible = item.discount != null
            text = item.discount?.let {
                context.getString(R.string.discount_percent, (it.toFloat() * 100).toInt().toString() + "%")
            } ?: ""
        }
    }

    /**
     * Colours are set on both branches, so binding the same view again for a different plan fully
     * replaces the previous highlight.
     */
    private fun applyCardColors(view: View, highlighted: Boolean) {
        val card = view.requireViewById<MaterialCardView>(R.id.card)
        if (highlighted) {
            // The highlighted background is the theme colour passed through withAlpha with 60, and
            // the stroke uses the accent colour.
            card.setCardBackgroundColor(ColorUtils.setAlphaComponent(view.context.resolveThemeAttr(AttrIds.highlightedCardBackground), 60))
            card.strokeColor = view.context.resolveThemeAttr(Attrs.accentColor)
        } else {
            card.setCardBackgroundColor(view.context.resolveThemeAttr(AttrIds.cardBackgroundColor))
            card.strokeColor = view.context.resolveThemeAttr(AttrIds.cardStroke)
        }
    }

    /**
     * Writes the big price into title and an optional note into summary. Yearly plans may show a
     * per-month figure instead when SHOW_MONTHLY_PRICE is on.
     */
    private fun bindPriceText(title: TextView, summary: TextView, item: SubscriptionItem) {
        // If bindMonthlyEquivalent returns false, for example when there is no monthlyPrice, the
        // full-price text below is used.
        if (item.subscriptionPeriod == Period2.YEAR && ExperimentManager.isEnabled(FeatureFlag.SHOW_MONTHLY_PRICE)) {
            if (bindMonthlyEquivalent(title, summary, item)) {
                return
            }
        }
        val context = title.context
        val text = SpannableStringBuilder().apply {
            val boldStyle = StyleSpan(Typeface.BOLD)
            // The builder is still empty here, so bigSizeStart, colorStart and priceStart are all
            // 0. The colour, 1.6x size and bold spans therefore cover exactly the formatted price.
            val bigSizeStart = this.length
            val largeStyleSpan = RelativeSizeSpan(1.6f)
            val colorStart = this.length
            val colorSpan = ForegroundColorSpan(context.resolveThemeAttr(AttrIds.priceText))

            val priceStart = this.length
            this.append(item.price)
            // SPAN_INCLUSIVE_EXCLUSIVE keeps the spans from growing over text appended after the
            // price, so the later "/" and period label stay unstyled except where a span is set on
            // them.
            this.setSpan(colorSpan, priceStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.setSpan(largeStyleSpan, bigSizeStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.setSpan(boldStyle, colorStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // A recurring plan gets an enlarged "/" followed by a plain lowercase label, for
            // example "year". periodLabel returns "" for LIFETIME or a null period, which leaves
            // just the "/".
            if (!item.oneTime) {
                val slashStyleSpan = RelativeSizeSpan(1.6f)
                val slashStart = this.length
                this.append("/")
                this.setSpan(slashStyleSpan, slashStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                this.append(periodLabel(context, item.subscriptionPeriod).lowercase())
            }
        }

        title.text = SpannedString.valueOf(text)
        // The summary is hidden by default. It only reappears when priceNote is present and
        // toUri() gives a non-null result.
        summary.isVisible = false

        val message = item.cancelledPrice
        if (message != null && message.isNotBlank()) {
            summary.isVisible = true
            summary.setBold()
            summary.setFormattedText("(${item.cancelledPrice})")
        }
    }

    /**
     * Returns true once it has written the title. A false result means nothing was changed, and
     * the caller must bind the normal price.
     */
    private fun bindMonthlyEquivalent(title: TextView, summary: TextView, item: SubscriptionItem): Boolean {
        if (item.oneTime || item.subscriptionPeriod != Period2.YEAR) {
            return false
        }

        val context = title.context
        // A missing monthlyPrice is treated as "not available" and makes the caller fall back.
        val monthlyPrice = item.priceMonth ?: return false

        val text = SpannableStringBuilder().apply {
            val boldStyle = StyleSpan(Typeface.BOLD)
            val bigSizeStart = this.length
            val largeStyleSpan = RelativeSizeSpan(1.6f)
            val colorStart = this.length
            val colorSpan = ForegroundColorSpan(context.resolveThemeAttr(AttrIds.priceText))

            val priceStart = this.length
            // Builds the title as currency, a space, then the formatted monthly price. All three
            // spans again start at 0 and cover only this text.
            this.append(item.currency + " " + PriceFormatter.formatPrice(monthlyPrice, context))
            this.setSpan(colorSpan, priceStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.setSpan(largeStyleSpan, bigSizeStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.setSpan(boldStyle, colorStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val slashStyleSpan = RelativeSizeSpan(1.6f)
            val slashStart = this.length
            // The separator here is " /" with a leading space, and it is always followed by the
            // month label, whatever the item's own period is.
            this.append(" /")
            this.setSpan(slashStyleSpan, slashStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            this.append(periodLabel(context, Period2.MONTH).lowercase())
        }

        title.text = SpannedString.valueOf(text)
        summary.isVisible = false

        // The summary then shows the full amount billed for the year.
        val billedPrice = item.priceMicros / 1_000_000f
        summary.isVisible = true
        summary.setBold()
        // Shows the full billed amount in parentheses, with the currency placed directly before
        // the number and no space.
        summary.setFormattedText("(${item.currency}${PriceFormatter.formatPrice(billedPrice, context)})")
        return true
    }

    /**
     * Binds a card in the list style: yearly plans are highlighted and pricing phases are hidden.
     */
    fun bind(view: View, item: SubscriptionItem, startPurchase: (PurchaseRequest) -> Unit) {
        val highlighted = item.subscriptionPeriod == Period2.YEAR
        // This sets the plan_period text before the margin handling further down adjusts the same
        // view.
        bindPriceWithoutPhases(view, item)

        applyCardColors(view, highlighted)

        val card = view.requireViewById<View>(R.id.card)

        bindPriceText(
            view.requireViewById(R.id.plan_title),
            view.requireViewById(R.id.plan_summary),
            item
        )

        bindPurchaseButton(view, item, highlighted, startPurchase)

        // The whole card starts the same purchase as the visible button.
        card.setOnClickListener { startPurchase(item.request) }

        val badge = view.requireViewById<TextView>(R.id.offer_label)
        val planPeriod = view.requireViewById<TextView>(R.id.plan_period)

        val offer = item.badge
        // With an offer, the badge gets its icon, label and a 16dp text size. The card is pushed
        // down 16dp, plan_period 8dp, and the root view is pulled up 8dp with a negative margin so
        // the badge can overlap the card top.
        if (offer != null) {
            badge.setCompoundDrawablesRelativeWithIntrinsicBounds(offer.icon, 0, 0, 0)
            badge.text = badge.context.resolveText(offer.title)
            badge.setTextSizePx(badge.dpToPxView(16))
            badge.isVisible = true

            card.setTopMargin(badge.dpToPxView(16))
            planPeriod.setTopMargin(badge.dpToPxView(8))
            view.setTopMargin(badge.dpToPxView(-8))
        } else {
            // The reset is needed so a view bound earlier to an item with an offer doesn't keep
            // the badge and its offsets.
            badge.isVisible = false
            card.setTopMargin(0)
            planPeriod.setTopMargin(0)
            view.setTopMargin(8)
        }

        SubscriptionTextFormatter.bindLabel(view.requireViewById(R.id.subscription_short_info), item)
    }

    /**
     * Like bind, but the caller decides which card is highlighted, and the pricing phases are
     * shown through bindSummaryPrice.
     */
    fun bindHighlighted(view: View, item: SubscriptionItem, highlighted: Boolean, startPurchase: (PurchaseRequest) -> Unit) {
        bindSummaryPrice(view, item)
        applyCardColors(view, highlighted)
        bindPriceText(
            view.requireViewById(R.id.plan_title),
            view.requireViewById(R.id.plan_summary),
            item
        )
        bindPurchaseButton(view, item, highlighted, startPurchase)
        val card = view.requireViewById<MaterialCardView>(R.id.card)
        card.setOnClickListener { startPurchase(item.request) }

        val badge = view.requireViewById<TextView>(R.id.offer_label)
        val planPeriod = view.requireViewById<TextView>(R.id.plan_period)

        val offer = item.badge
        if (offer != null) {
            badge.setCompoundDrawablesRelativeWithIntrinsicBounds(offer.icon, 0, 0, 0)
            badge.text = badge.context.resolveText(offer.title)
            badge.setTextSizePx(badge.dpToPxView(16))
            badge.isVisible = true
            card.setTopMargin(badge.dpToPxView(16))
            planPeriod.setTopMargin(badge.dpToPxView(8))
            view.setTopMargin(badge.dpToPxView(-8))
        } else {
            badge.isVisible = false
            card.setTopMargin(0)
            planPeriod.setTopMargin(0)
            view.setTopMargin(8)
        }

        SubscriptionTextFormatter.bindLabel(view.requireViewById(R.id.subscription_short_info), item)
    }

    /**
     * Supplies the lowercase-able suffix used after "/" in the price titles.
     */
    fun periodLabel(context: Context, period: Period2?): String {
        return when (period) {
            Period2.YEAR -> context.getString(R.string.year)
            Period2.MONTH -> context.getString(R.string.month)
            // Lifetime plans and a missing period have no suffix, so the title ends right after
            // the separator.
            Period2.LIFETIME -> ""
            null -> ""
        }
    }
}
