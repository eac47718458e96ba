/*
 * Base for the purchase screen's subscription lists: it owns the binders that turn each item type
 * into a row and leaves the placement of rows to subclasses. setItems drives a fixed sequence: it
 * clears pending items, feeds the main items and then the extras through addItem, and finally
 * commits. Subclasses implement those steps to stage items and publish them to their
 * RecyclerViews. The binders call out through dispatch for actions and through startPurchase when
 * a plan is tapped. They also open the Play Store when a subscription is managed.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import analytics.AnalyticsEvents
import analytics.logEvent
import app.billing2.BillingPeriod
import app.billing2.PremiumItem
import app.billing2.SubscriptionItem
import binding.BinderFactory
import binding.ItemBinder
import binding.NoOpBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.SectionHeader
import com.obnelor.reflog.features.purchases.getName
import com.obnelor.reflog.features.purchases.widgets.PurchaseCardBinder
import com.obnelor.reflog.features.purchases.widgets.PurchaseWidgets
import com.obnelor.reflog.utils.openPlayStoreSubscription
import com.obnelor.reflog.widgets.bindDateText
import premium.PremiumFeature
import search.PurchaseRequest
import app.ui.dpToPxView
import app.ui.findTypedView
import app.ui.nullIfEmpty
import app.ui.setBottomMargin
import ui.setTopMargin
import app.ui.setVerticalMargins
import ui.setVisible
import ui.toStringValue
import java.util.Locale

abstract class SublistAdapter(
        private val context: Context,
        dispatch: (Any) -> Unit,
        private val startPurchase: (SubscriptionItem) -> Unit,
        private val select: (PremiumFeature) -> Unit
) {

    /**
     * Set to the given request on each setItems call, null included.
     */
    private var listener: PurchaseRequest? = null

    /**
     * One binder per row type, keyed by the item's class and shared by every BinderAdapter a
     * subclass builds. Entries made with createBinder take an extra lambda that sets the row's
     * margins in dp via dpToPxView, such as 24 dp above and 16 dp below the feature comparison
     * section. Lifetime defaults rows use NoOpBinder, so they only show their layout.
     */
    protected val delegates: List<ItemBinder> = listOf(
            BinderFactory.createBinderWithoutCreate(R.layout.subscription_item, SubscriptionItem::class) { view, items, index ->
                bindSubscriptionItem(view, items[index] as SubscriptionItem)
            },
            BinderFactory.createBinderWithoutCreate(R.layout.minimal_subscription_item, MinimalSubscriptionItem::class) { view, items, index ->
                bindMinimalItem(view, items[index] as MinimalSubscriptionItem)
            },
            BinderFactory.createBinderWithoutCreate(R.layout.premium_item, PremiumItem::class) { view, items, index ->
                bindPremiumItem(view, items[index] as PremiumItem)
            },
            BinderFactory.createBinder(R.layout.faq_section, FaqSection::class,
                    { view, _ -> view.setTopMargin(view.dpToPxView(16)) },
                    FaqSectionBinder()::bind),
            BinderFactory.createBinder(R.layout.feature_compare_section, FeatureCompareSection::class,
                    { view, _ ->
                        view.setTopMargin(view.dpToPxView(24))
                        view.setBottomMargin(view.dpToPxView(16))
                    },
                    FeatureCompareSectionBinder()::bind
            ),
            BinderFactory.createBinder(R.layout.premium_feature_section, PremiumFeatureSection::class,
                    { view, _ -> view.setBottomMargin(view.dpToPxView(16)) },
                    { view, items, index ->
                        val item = items[index] as PremiumFeatureSection

                        val name = view.requireViewById<TextView>(R.id.name)
                        // A section tied to a feature shows that feature's name; a null feature
                        // falls back to the generic premium features title.
                        name.text = item.feature?.getName(context) ?: context.getText(R.string.premium_features)
                    }),
            BinderFactory.createBinderWithoutCreate(R.layout.section_header, SectionHeader::class) { view, items, index ->
                val item = items[index] as SectionHeader
                (view as TextView).text = toStringValue(item.titleValue, context)
                // The section_header root is cast to TextView to take the title, and 16 dp is set
                // above and below it on every bind.
                view.setVerticalMargins(view.dpToPxView(16))
            },
            PurchaseWidgets.createBinder(dispatch),
            BinderFactory.createBinderWithoutCreate(R.layout.lifetime_section, LifetimeSectionDefaults::class, NoOpBinder),
            BinderFactory.createBinderWithoutCreate(R.layout.skip_cta, SkipCta::class, SkipCtaBinder(dispatch)::bind)
    )

    /**
     * Fills a row for an owned premium item: title, subtitle, cancellation date and, when a Play
     * Store SKU is present, a manage button.
     */
    private fun bindPremiumItem(view: View, item: PremiumItem) {
        val title = view.requireViewById<TextView>(R.id.title)
        title.text = toStringValue(item.titleText, context)

        val subTitle = view.requireViewById<TextView>(R.id.sub_title)
        subTitle.text = toStringValue(item.subTitleText, context)

        val dateTextView = view.findTypedView<TextView>(R.id.cancellation_date)
        dateTextView.bindDateText(item.dateTextValue)

        val manageBtn = view.findTypedView<View>(R.id.manage_btn)
        val sku = item.manageableSkuOnGooglePlay
        // The button is hidden when the SKU is null or blank, and the click listener is set only
        // when the button is shown.
        manageBtn.setVisible(!sku.isNullOrBlank())
        if (!sku.isNullOrBlank()) {
            manageBtn.setOnClickListener {
                // The manage event is logged with the SKU before that subscription is opened in
                // the Play Store.
                logEvent(AnalyticsEvents.manageCta(sku))
                view.context.openPlayStoreSubscription(sku)
            }
        }
    }

    private fun bindSubscriptionItem(view: View, item: SubscriptionItem) {
        // Full plan cards are bound by PurchaseCardBinder with their pricing phases, and
        // startPurchase is handed over for the card's purchase action.
        PurchaseCardBinder.bindCardWithPhases(view, item, startPurchase)
    }

    /**
     * Builds one underlined line from the period text, a bullet, the price and an optional
     * per-period suffix. For example, with period text P, price $4.99 and period label Month, it
     * reads "P • $4.99/month". Tapping the row starts the purchase.
     */
    private fun bindMinimalItem(view: View, item: MinimalSubscriptionItem) {
        val subscriptionItem = item.item

        val textView = view.requireViewById<TextView>(R.id.text_view)
        val viewContext = view.context

        // Periods other than lifetime, month and year give an empty period text, so the line then
        // starts with the bullet.
        val period = when (subscriptionItem.subscriptionPeriod) {
            BillingPeriod.LIFETIME -> viewContext.getString(R.string.period_lifetime)
            BillingPeriod.MONTH -> viewContext.getString(R.string.period_month)
            BillingPeriod.YEAR -> viewContext.getString(R.string.period_year)
            else -> ""
        }

        val span = SpannableStringBuilder()
        val underline = UnderlineSpan()
        // start is read before anything is appended, so it is 0.
        val start = span.length

        span.append(period)

        span.append(" \u2022 ")
        span.append(subscriptionItem.priceText)

        // Locale.ROOT keeps the lowercasing independent of the device locale; an empty label
        // becomes null and the slash suffix is skipped.
        val periodLabel = PurchaseCardBinder.periodLabel(viewContext, subscriptionItem.subscriptionPeriod).lowercase(Locale.ROOT).nullIfEmpty()
        if (periodLabel != null) {
            span.append("/")
            span.append(periodLabel)
        }

        // The underline covers the whole text
        span.setSpan(
                underline,
                start,
                span.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // SpannedString takes an immutable copy of the builder's text and spans.
        textView.text = SpannedString(span)

        // The purchase goes through the wrapped item's product, not the MinimalSubscriptionItem
        // itself.
        view.setOnClickListener { startPurchase(subscriptionItem.product) }
    }

    fun setItems(items: List<Any>, extraItems: List<Any>, request: PurchaseRequest?) {
        listener = request
        // Pending items are cleared first; otherwise the previous call's items would be committed
        // again along with the new ones.
        resetItems()

        items.forEach {
            addItem(it, isExtra = false)
        }

        // Extras are added after all main items, so subclasses that keep one list show them last.
        extraItems.forEach {
            addItem(it, isExtra = true)
        }

        // Commit runs once after all additions, so subclasses refresh their adapters a single time
        // per call.
        commitItems()
    }

    /**
     * Subclass contract, called in the order resetItems, addItem for each item, then commitItems:
     * addItem stages items and commitItems shows them.
     */
    protected abstract fun resetItems()
    protected abstract fun addItem(item: Any, isExtra: Boolean)
    protected abstract fun commitItems()

}
