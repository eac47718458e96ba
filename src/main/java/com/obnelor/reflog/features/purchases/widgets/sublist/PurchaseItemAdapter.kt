/*
 * Binds each purchase-screen item type to its own layout and fills that layout from the item. Each
 * entry in `delegates` links a layout to an item class. A subclass owns the actual list and
 * receives items through `beginUpdate`, `addItem` and `finishUpdate`, which `setItems` calls in
 * that order. Purchase cards and minimal plan rows report taps through `startPurchase`, while
 * section controls send actions through `dispatch`. The selected plan is shared state: `setItems`
 * stores it, card binding uses it to choose the highlighted card, and it drives a single
 * auto-selection report to the subclass.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import actions.Action
import analytics.AnalyticsEvents
import analytics.Analytics
import billing2.PurchaseRequest
import ui.binding.BinderFactory
import ui.binding.ItemBinder
import ui.binding.NoOpBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.PlanCardsSection
import com.obnelor.reflog.features.purchases.PurchaseAction
import com.obnelor.reflog.features.purchases.SectionHeader
import com.obnelor.reflog.features.purchases.getFeatureTitle
import com.obnelor.reflog.features.purchases.showcase.applyFreemiumState
import com.obnelor.reflog.features.purchases.widgets.AddOnBannerDelegate
import com.obnelor.reflog.features.purchases.widgets.PurchaseCardBinder
import com.obnelor.reflog.features.purchases.widgets.subscriptionSection
import com.obnelor.reflog.utils.openPlayStoreSubscription
import com.obnelor.reflog.widgets.WidgetTextHelper
import billing3.Period2
import billing3.PremiumItem
import billing3.SubscriptionItem
import java.util.Locale
import app.theme.AppTheme
import app.ui.dpToPxView
import app.ui.setPaddingBottom
import app.ui.setPaddingStart
import app.ui.setPaddingTop
import app.ui.setVisible
import app.ui.resolveText

abstract class PurchaseItemAdapter(
    private val context: Context,
    dispatch: (Action) -> Unit,
    private val startPurchase: (PurchaseRequest) -> Unit,
    private val select: (PurchaseRequest) -> Unit
) {

    /**
     * Each binder is chosen by its item class, so the cast of `items[position]` inside each lambda
     * relies on that class matching. Where `create` is used, its extra lambda takes only the view
     * and sets padding; the last lambda fills the view for each position.
     */
    private val delegates = listOf<ItemBinder>(
        BinderFactory.createBindOnly(
            R.layout.subscription_provider_item,
            SubscriptionItem::class
        ) { view, items, position ->
            val item = items[position] as SubscriptionItem
            bindSubscriptionItem(view, item)
        },
        BinderFactory.createBindOnly(
            R.layout.subscription_provider_item_minimal,
            MinimalSubscriptionItem::class
        ) { view, items, position ->
            val item = items[position] as MinimalSubscriptionItem
            bindMinimalSubscriptionItem(view, item)
        },
        BinderFactory.createBindOnly(
            R.layout.premium_provider_item,
            PremiumItem::class
        ) { view, items, position ->
            val item = items[position] as PremiumItem
            bindPremiumItem(view, item)
        },
        BinderFactory.createBindOnly(
            R.layout.purchase_plan_cards_section,
            PlanCardsSection::class
        ) { view, items, position ->
            val section = items[position] as PlanCardsSection
            (view as ComposeView).setContent {
                AppTheme {
                    subscriptionSection(
                        section,
                        { dispatch(PurchaseAction.ManageSubscription(it)) },
                        { dispatch(PurchaseAction.OpenLink("https://web.example")) }
                    )
                }
            }
        },
        BinderFactory.create(
            R.layout.purchase_faq_section,
            FaqSection::class,
            { view, _ -> view.setPaddingTop(view.dpToPxView(16)) }
        ) { view, items, position ->
            val section = items[position] as FaqSection
            // The title and the list are shown whenever the section is.
            view.requireViewById<View>(R.id.faq_title).setVisible(true)
            view.requireViewById<View>(R.id.faq_list).setVisible(true)
        },
        BinderFactory.create(
            R.layout.purchase_feature_compare_section,
            FeatureCompareSection::class,
            { view, _ ->
                view.setPaddingTop(view.dpToPxView(24))
                view.setPaddingBottom(view.dpToPxView(16))
            }
        ) { view, items, position ->
            val section = items[position] as FeatureCompareSection
            view.applyFreemiumState()
        },
        BinderFactory.create(
            R.layout.purchase_feature_header_section,
            PremiumFeatureSection::class,
            { view, _ -> view.setPaddingBottom(view.dpToPxView(16)) }
        ) { view, items, position ->
            val section = items[position] as PremiumFeatureSection
            val featureText = view.requireViewById<TextView>(R.id.feature_name)
            // With no feature on the section, the header shows the app name string.
            val featureName = section.feature?.let { it.getFeatureTitle(context) } ?: context.getText(R.string.app_name_v2)
            featureText.text = featureName
        },
        BinderFactory.createBindOnly(R.layout.section_header_item_text, SectionHeader::class) { view, items, position ->
            val section = items[position] as SectionHeader
            (view as TextView).text = context.resolveText(section.title)
            view.setPaddingStart(view.dpToPxView(16))
        },
        AddOnBannerDelegate.createDelegate(dispatch),
        BinderFactory.createBindOnly(R.layout.purchase_info_text, GraphicHeader::class, NoOpBinder),
        BinderFactory.createBindOnly(R.layout.skip_cta, SectionFooter::class) { view, items, position ->
            val item = items[position] as SectionFooter
            // `requireViewById` is used here, so a layout without the skip button fails at bind
            // time rather than silently skipping the listener.
            view.requireViewById<View>(R.id.skip_cta_btn)
                .setOnClickListener(InvokeOnClickListener(dispatch))
        }
    )

    private fun bindPremiumItem(view: View, item: PremiumItem) {
        val title = view.requireViewById<TextView>(R.id.premium_title)
        title.text = context.resolveText(item.title)

        val subtitle = view.requireViewById<TextView>(R.id.premium_subtitle)
        subtitle.text = context.resolveText(item.subTitle)

        val badge = view.requireViewById<TextView>(R.id.badge)
        WidgetTextHelper.setTextOrHide(badge, item.dateText)

        val link = item.manageableSkuOnGooglePlay

        val cta = view.requireViewById<View>(R.id.cta)
        // When the url is null or blank, the CTA is hidden and no click listener is set on it.
        cta.setVisible(!link.isNullOrBlank())

        if (!link.isNullOrBlank()) {
            cta.setOnClickListener {
                Analytics.log(AnalyticsEvents.subscriptionManageCta(link))
                view.context.openPlayStoreSubscription(link)
            }
        }
    }

    private fun bindSubscriptionItem(view: View, item: SubscriptionItem) {

        // Highlight the selected plan, or the yearly plan when nothing is selected
        val highlighted = selectedPlan?.let {
            it == item.request
        } ?: (item.subscriptionPeriod == Period2.YEAR)

        PurchaseCardBinder.bindHighlighted(view, item, highlighted, startPurchase)
    }

    private fun bindMinimalSubscriptionItem(view: View, item: MinimalSubscriptionItem) {
        val title = view.requireViewById<TextView>(R.id.title)

        // Any other period becomes an empty string, so the title then starts with the bullet
        // separator.
        val period = when (item.item.subscriptionPeriod) {
            Period2.MONTH -> view.context.getString(R.string.purchase_title_period_month)
            Period2.YEAR -> view.context.getString(R.string.purchase_title_period_year)
            Period2.LIFETIME -> view.context.getString(R.string.purchase_title_period_lifetime)
            else -> ""
        }

        // The title is built as period, then " • ", then price. "/" and a suffix are added only
        // when the lowercased period label is not blank.
        val text = SpannableStringBuilder()
        val span = UnderlineSpan()
        val start = text.length
        text.append(period)
        text.append(" \u2022 ")
        text.append(item.item.price)

        val plan = PurchaseCardBinder.periodLabel(view.context, item.item.subscriptionPeriod).lowercase(Locale.ROOT)
        val label = plan.ifBlank { null }
        if (label != null) {
            text.append("/")
            text.append(label)
        }

        // `start` is 0, so the underline covers the whole built text, including the optional
        // suffix.
        text.setSpan(span, start, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Wrapping the builder in `SpannedString` gives the TextView a fixed copy, so the builder
        // can no longer change what is shown.
        title.text = SpannedString(text)

        // The whole row is the tap target and starts a purchase of the wrapped item's plan.
        view.setOnClickListener {
            startPurchase(item.item.request)
        }

    }

    /**
     * Read by `bindSubscriptionItem` on each bind and by `selectDefaultSubscription` after each
     * `setItems`.
     */
    private var selectedPlan: PurchaseRequest? = null

    fun setItems(items: List<Any>, extraItems: List<Any>, selectedPlan: PurchaseRequest?) {
        // This is stored before any item is added, so cards bound during this update already see
        // the new selection.
        this.selectedPlan = selectedPlan
        beginUpdate()
        // Main items are passed with `show` false and extra items with `show` true. The subclass
        // decides what that flag means.
        items.forEach { addItem(it, false) }
        extraItems.forEach { addItem(it, true) }
        finishUpdate()

        // This runs after `finishUpdate` and only looks at the main items, not the extra ones.
        selectDefaultSubscription(items)
    }

    protected abstract fun beginUpdate()
    protected abstract fun finishUpdate()

    protected abstract fun addItem(item: Any, show: Boolean)

    // Runs once: reports the preselected plan when it is not the yearly one
    private fun selectDefaultSubscription(items: List<Any>) {
        if (hasAutoSelected) {
            return
        }

        // If no subscription item matches the selected plan, the method returns without setting
        // the flag, so a later `setItems` call can still auto-select.
        val item = items.filterIsInstance<SubscriptionItem>().find {
            it.request == selectedPlan
        } ?: return

        // The flag is set even for a yearly match, so once a yearly plan is found, later updates
        // never report a non-yearly plan.
        hasAutoSelected = true

        if (item.subscriptionPeriod != Period2.YEAR) {
            onAutoSelect(item)
        }
    }

    /**
     * Lives for the whole adapter instance and is never reset, which limits auto-selection to the
     * first successful match.
     */
    private var hasAutoSelected = false

    /**
     * Called at most once, and only with a matching non-yearly `SubscriptionItem`.
     */
    protected abstract fun onAutoSelect(item: Any?)

    /**
     * Exposes the fixed binder list to subclasses so they can register it with their own list.
     */
    protected val items: List<ItemBinder>
        get() = delegates

    /**
     * Every click sends the same `SectionDivider` value through `dispatch`, whichever view was
     * tapped.
     */
    private class InvokeOnClickListener(private val onClick: (Action) -> Unit): View.OnClickListener {
        override fun onClick(v: View) {
            onClick(SectionDivider.INSTANCE)
        }
    }
}
