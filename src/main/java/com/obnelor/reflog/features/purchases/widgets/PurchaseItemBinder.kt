/*
 * Fills a purchase card view from a SubscriptionItem: title, trial or one-time label, optional
 * discount, card colors, price line, call-to-action buttons, offer badge and sub list. bind and
 * bindWithPhasesAndClick run the same sequence and differ only in the first step, which either
 * hides the pricing-phases view or shows it for recurring items. Every click target, meaning the
 * card and whichever CTA button is visible, invokes startPurchase with item.requestData. The
 * PRICING_DIFF_UPGRADE_CTA flag switches CTA labels per period, and SHOW_MONTHLY_PRICE lets yearly
 * plans show a monthly price.
 */
package com.obnelor.reflog.features.purchases.widgets

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import billing.product.PurchaseItem
import billing.product.SubscriptionItem
import colorutils.ColorAlpha
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.hasPositiveTrial
import com.obnelor.reflog.features.purchases.widgets.sublist.SubListBinder
import com.obnelor.reflog.widgets.setTextOrHide
import com.obnelor.reflog.widgets.tintCompoundDrawables
import com.google.android.material.card.MaterialCardView
import experiments.FeatureFlag
import experiments.isEnabled
import labels.PeriodLabels
import app.format.PeriodTextFormatter
import billing.PriceFormatter
import theme.R as ThemeR
import themecolors.strokeColor
import ui.currencyOf
import ui.dp
import ui.findRequiredView
import ui.resolve
import ui.resolveColor
import app.ui.style.setBold
import ui.setIcon
import app.ui.setText
import ui.setTopMargin
import ui.setVisible

object PurchaseItemBinder {

    /**
     * Without the pricing flag, only purchase_cta is shown, whatever the period, and its label
     * depends on whether the item has a positive trial. cta_secondary is hidden.
     */
    private fun bindCta(view: View, item: SubscriptionItem, startPurchase: (Any?) -> Unit) {
        if (isEnabled(FeatureFlag.PRICING_DIFF_UPGRADE_CTA)) {
            bindPricingButtons(view, item, startPurchase)
            return
        }

        val yearlyCta: Button = view.requireViewById(R.id.purchase_cta)
        if (item.hasPositiveTrial()) {
            yearlyCta.setText(R.string.btn_yearly_purchase_start_trial)
        } else {
            yearlyCta.setText(R.string.yearly_upgrade_cta)
        }
        yearlyCta.setVisible(true)
        yearlyCta.setOnClickListener {
            startPurchase.invoke(item.requestData)
        }

        val monthlyCta: View = view.requireViewById(R.id.cta_secondary)
        monthlyCta.setVisible(false)
    }

    /**
     * Both buttons get the same label and click action, and the period only decides which one is
     * visible. YEAR and a null period show purchase_cta, while MONTH and LIFETIME show
     * cta_secondary. For example, a monthly item ends with purchase_cta hidden and cta_secondary
     * reading btn_monthly_purchase_primary.
     */
    private fun bindPricingButtons(view: View, item: SubscriptionItem, startPurchase: (Any?) -> Unit) {
        val context = view.context
        val primaryCtaText: String
        val primaryIsLarge: Boolean

        // The when covers every period plus null, so both vals are definitely assigned before they
        // are used below.
        when (item.subscriptionPeriod) {
            PurchaseItem.YEAR -> {
                if (item.hasPositiveTrial()) {
                    primaryCtaText = context.getString(R.string.btn_yearly_purchase_start_trial) + "  →"
                } else {
                    primaryCtaText = context.getString(R.string.btn_yearly_purchase_non_trial) + "  →"
                }
                primaryIsLarge = true
            }
            PurchaseItem.MONTH -> {
                primaryIsLarge = false
                primaryCtaText = context.getString(R.string.btn_monthly_purchase_primary)
            }
            PurchaseItem.LIFETIME -> {
                primaryIsLarge = false
                primaryCtaText = context.getString(R.string.btn_lifetime_purchase_primary)
            }
            null -> {
                primaryCtaText = context.getString(R.string.yearly_upgrade_cta)
                primaryIsLarge = true
            }
        }

        val primaryBtn: Button = view.requireViewById(R.id.purchase_cta)
        primaryBtn.text = primaryCtaText
        primaryBtn.setVisible(primaryIsLarge)
        primaryBtn.setOnClickListener {
            startPurchase.invoke(item.requestData)
        }

        val secondaryBtn: Button = view.requireViewById(R.id.cta_secondary)
        secondaryBtn.text = primaryCtaText
        secondaryBtn.setVisible(!primaryIsLarge)
        secondaryBtn.setOnClickListener {
            startPurchase.invoke(item.requestData)
        }
    }

    private fun bindWithPhases(view: View, item: SubscriptionItem) {
        val context = view.context
        val title: TextView = view.requireViewById(R.id.title)
        // The period's label resource wins, and titleText is used only when the item has no
        // period.
        title.text = item.subscriptionPeriod?.let { context.getString(PeriodLabels.labelRes(it)) } ?: item.titleText.resolve(context)

        val trial: TextView = view.requireViewById(R.id.trial)
        if (item.hasPositiveTrial()) {
            // The !! relies on hasPositiveTrial() being true only when freeTrial is set. When both
            // apply, a trial takes precedence over the one-time label.
            trial.text = PeriodTextFormatter.formatPeriod(context, item.freeTrial!!)
            trial.setVisible(true)
        } else if (item.oneTime) {
            trial.text = context.getString(R.string.subscription_item_one_time)
            trial.setVisible(true)
        } else {
            trial.setVisible(false)
        }

        val pricingPhases: PricingPhasesTextView = view.findRequiredView(R.id.pricing_phases)
        // One-time items hide the phases view. setPhases and bindPhasesOrHide then run after this
        // visibility call, with the same phases list.
        val showPhases = !item.oneTime

        pricingPhases.setVisible(showPhases)
        pricingPhases.setPhases(item.phases)
        pricingPhases.bindPhasesOrHide(item.phases)

        // The discount view is optional in the layout, so when it is missing this block is skipped
        // instead of failing.
        val discount: TextView? = view.findViewById(R.id.discount)
        if (discount != null) {
            discount.setVisible(item.discount != null)
            val discountValue = item.discount
            val t = if (discountValue != null) {
                // The fraction is scaled by 100 and truncated. For example, a discount of 0.255
                // becomes 25, and "25%" is formatted into the discount string.
                val discountStr = "" + (discountValue.toFloat() * 100).toInt() + "%"
                context.getString(R.string.subscription_item_discount, discountStr)
            } else {
                ""
            }
            discount.text = t
        }
    }

    private fun bindSimple(view: View, item: SubscriptionItem) {
        val context = view.context
        val title: TextView = view.requireViewById(R.id.title)
        title.text = item.subscriptionPeriod?.let { context.getString(PeriodLabels.labelRes(it)) } ?: item.titleText.resolve(context)

        val trial: TextView = view.requireViewById(R.id.trial)
        if (item.hasPositiveTrial()) {
            trial.text = PeriodTextFormatter.formatPeriod(context, item.freeTrial!!)
            trial.setVisible(true)
        } else if (item.oneTime) {
            trial.text = context.getString(R.string.subscription_item_one_time)
            trial.setVisible(true)
        } else {
            trial.setVisible(false)
        }

        val pricingPhases: PricingPhasesTextView = view.findRequiredView(R.id.pricing_phases)
        // This variant always hides the phases view, including for recurring items.
        pricingPhases.setVisible(false)

        val discount: TextView? = view.findViewById(R.id.discount)
        if (discount != null) {
            discount.setVisible(item.discount != null)
            val discountValue = item.discount
            val t = if (discountValue != null) {
                val discountStr = "" + (discountValue.toFloat() * 100).toInt() + "%"
                context.getString(R.string.subscription_item_discount, discountStr)
            } else {
                ""
            }
            discount.text = t
        }
    }

    /**
     * Yearly items get a highlighted background (the theme highlight color passed to withAlpha
     * with 60) and the theme stroke color. Every other period, including null, uses the default
     * background and the card stroke attribute.
     */
    private fun bindCardColors(view: View, item: SubscriptionItem) {
        val card: MaterialCardView = view.findRequiredView(R.id.purchase_card)
        val cardColor: Int
        val cardStroke: Int
        if (item.subscriptionPeriod == PurchaseItem.YEAR) {
            cardColor = ColorAlpha.withAlpha(view.context.resolveColor(ThemeR.attr.cardHighlightColor), 60)
            cardStroke = view.context.strokeColor()
        } else {
            cardColor = view.context.resolveColor(R.color.default_background_color)
            cardStroke = view.context.resolveColor(ThemeR.attr.cardStrokeColor)
        }

        card.setCardBackgroundColor(cardColor)
        card.setStrokeColor(cardStroke)
    }

    private fun bindPriceText(priceText: TextView, cancelledPriceText: TextView, priceItem: SubscriptionItem) {
        // Yearly plans may show their monthly equivalent; otherwise the full price is shown.
        if (priceItem.subscriptionPeriod == PurchaseItem.YEAR
            && isEnabled(FeatureFlag.SHOW_MONTHLY_PRICE)
            && bindMonthlyPriceText(priceText, cancelledPriceText, priceItem)) {
            return
        }

        // This full-price path is reached when the item is not yearly, the monthly flag is off, or
        // bindMonthlyPriceText returned false. The && chain above calls bindMonthlyPriceText only
        // after the first two checks pass.
        val priceContext = priceText.context

        // Builds priceDisplay in bold, scaled by 1.6 and in the price color. For recurring items
        // it adds a scaled "/" and the lowercased period label. A lifetime or null period gives an
        // empty label, which leaves just the slash.
        priceText.text = buildSpannedString {
            bold {
                scale(1.6f) {
                    color(priceContext.resolveColor(ThemeR.attr.priceColor)) {
                        append(priceItem.priceDisplay)
                    }
                }
            }

            if (!priceItem.oneTime) {
                scale(1.6f) {
                    append("/")
                }
                append(getPeriodLabel(priceContext, priceItem.subscriptionPeriod).lowercase())
            }
        }

        // The cancelled price is hidden first. It is shown, wrapped in parentheses, only when it
        // is present and currencyOf finds a currency in it.
        cancelledPriceText.setVisible(false)
        val cancelledPriceDisplay = priceItem.cancelledPrice
        if (cancelledPriceDisplay != null && currencyOf(cancelledPriceDisplay) != null) {
            cancelledPriceText.setVisible(true)
            cancelledPriceText.setBold(true)
            cancelledPriceText.setTextOrHide("(" + priceItem.cancelledPrice + ")")
        }
    }

    /**
     * Returns true only after it has written both views, and false leaves them untouched so
     * bindPriceText can fill in the full price. The text is currencyCode, a space and
     * priceMonthValue formatted by PriceFormatter, followed by " /" and the lowercased month
     * label.
     */
    private fun bindMonthlyPriceText(monthlyPriceText: TextView, cancelledPriceText: TextView, priceItem: SubscriptionItem): Boolean {
        if (priceItem.oneTime || priceItem.subscriptionPeriod != PurchaseItem.YEAR) {
            return false
        }

        val priceContext = monthlyPriceText.context
        val priceMonthValue = priceItem.priceMonthValue ?: return false

        monthlyPriceText.text = buildSpannedString {
            bold {
                scale(1.6f) {
                    color(priceContext.resolveColor(ThemeR.attr.priceColor)) {
                        append(priceItem.currencyCode)
                        append(" ")
                        append(PriceFormatter.format(priceMonthValue, priceContext))
                    }
                }
            }

            scale(1.6f) {
                append(" /")
            }
            append(getPeriodLabel(priceContext, PurchaseItem.MONTH).lowercase())
        }

        cancelledPriceText.setVisible(false)
        // When a cancelled monthly value is present, it is shown as the currency code directly
        // followed by the formatted value, wrapped in parentheses.
        priceItem.cancelledPriceMonth?.let {
            cancelledPriceText.setVisible(true)
            cancelledPriceText.setBold(true)
            cancelledPriceText.setTextOrHide("(${priceItem.currencyCode}${PriceFormatter.format(it, priceContext)})")
        }

        return true
    }

    fun bind(view: View, item: SubscriptionItem, startPurchase: (Any?) -> Unit) {
        // Colors and price are set before the CTA binding. The card gets its own click listener
        // apart from the buttons, so tapping anywhere on the card also starts the purchase.
        bindSimple(view, item)
        bindCardColors(view, item)
        val card: View = view.findRequiredView(R.id.purchase_card)

        val priceText: TextView = view.findRequiredView(R.id.price)
        val cancelledPriceText: TextView = view.findRequiredView(R.id.price_cancelled)
        bindPriceText(priceText, cancelledPriceText, item)

        bindCta(view, item, startPurchase)

        card.setOnClickListener { startPurchase.invoke(item.requestData) }

        val badgeView: TextView = view.findRequiredView(R.id.offer_badge)
        val beforeBadgeView: TextView = view.requireViewById(R.id.title)

        // Both branches set badge visibility and every margin, so binding the same view again for
        // an item without a badge undoes an earlier badge layout. With a badge, the card moves
        // down 16dp, the title moves down 8dp, and the root view gets a negative 8dp top margin.
        item.badge?.let {
            badgeView.setText(it.badgeText)
            badgeView.setIcon(it.icon)
            badgeView.tintCompoundDrawables(badgeView.dp(16))
            badgeView.setVisible(true)
            card.setTopMargin(badgeView.dp(16))
            beforeBadgeView.setTopMargin(badgeView.dp(8))

            view.setTopMargin(badgeView.dp(-8))
        } ?: run {
            badgeView.setVisible(false)
            card.setTopMargin(0)
            beforeBadgeView.setTopMargin(0)
            view.setTopMargin(8)
        }
        // The sub list is bound last, for every item, whether or not it has a badge.
        SubListBinder.bind(view.findRequiredView(R.id.sub_list), item)
    }

    /**
     * Returns an empty string for a null period and for LIFETIME, so callers that append it add
     * nothing in those cases.
     */
    fun getPeriodLabel(context: Context, period: PurchaseItem?): String {
        if (period == null) {
            return ""
        }

        return when (period) {
            PurchaseItem.YEAR -> context.getString(R.string.period_year)
            PurchaseItem.MONTH -> context.getString(R.string.period_month)
            PurchaseItem.LIFETIME -> ""
        }
    }

    /**
     * Same sequence as bind, except that bindWithPhases fills the header, so recurring items show
     * their pricing phases.
     */
    fun bindWithPhasesAndClick(view: View, item: SubscriptionItem, startPurchase: (Any?) -> Unit) {
        bindWithPhases(view, item)
        bindCardColors(view, item)

        val priceText: TextView = view.findRequiredView(R.id.price)
        val cancelledPriceText: TextView = view.findRequiredView(R.id.price_cancelled)
        bindPriceText(priceText, cancelledPriceText, item)

        bindCta(view, item, startPurchase)

        val card: MaterialCardView = view.findRequiredView(R.id.purchase_card)
        card.setOnClickListener { startPurchase.invoke(item.requestData) }

        val badgeView: TextView = view.findRequiredView(R.id.offer_badge)
        val beforeBadgeView: TextView = view.requireViewById(R.id.title)

        item.badge?.let {
            badgeView.setText(it.badgeText)
            badgeView.setIcon(it.icon)
            badgeView.tintCompoundDrawables(badgeView.dp(16))
            badgeView.setVisible(true)
            card.setTopMargin(badgeView.dp(16))
            beforeBadgeView.setTopMargin(badgeView.dp(8))

            view.setTopMargin(badgeView.dp(-8))
        } ?: run {
            badgeView.setVisible(false)
            card.setTopMargin(0)
            beforeBadgeView.setTopMargin(0)
            view.setTopMargin(8)
        }
        SubListBinder.bind(view.findRequiredView(R.id.sub_list), item)
    }
}
