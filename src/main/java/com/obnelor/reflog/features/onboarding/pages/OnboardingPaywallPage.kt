/*
 * Shows the onboarding paywall: purchase state arrives through onDataChanged, and
 * renderPurchaseState sets which of the progress, empty, error and list views are visible and
 * fills the list. The list always starts with an OnboardingPageHelper row, then an optional header
 * and the chosen plans, and ends with an OnboardingPageUtils skip row. Each row type is drawn by
 * one entry of binders through one BinderAdapter. Taps leave the page only as actions on dispatch:
 * a plan card sends PurchaseAction.StartPurchase and the skip button sends SectionDivider.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.purchases.AppPurchaseState
import com.obnelor.reflog.features.purchases.PurchaseAction
import com.obnelor.reflog.features.purchases.widgets.PurchaseCardBinder
import com.obnelor.reflog.features.purchases.widgets.sublist.SectionDivider
import billing3.Period
import billing3.SubscriptionItem
import v5.DimensUtils
import v5.ImageResources
import v5.ViewUtils
import experiments.ExperimentManager
import flags.PaywallFlag
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import ui.binding.NoOpBinder
import app.model2.ActionCallback
import zi.BindFunction

class OnboardingPaywallPage(
    itemView: View,
    data: LiveData<Any?>,
    dispatch: ActionCallback
) : OnboardingHolder(itemView, data, dispatch) {

    private val progressBar: ProgressBar = ViewUtils.findView(itemView, ResourceIds.progress_bar) as ProgressBar
    private val emptyView: View = ViewUtils.findView(itemView, ResourceIds.empty_view)
    private val errorView: View = ViewUtils.findView(itemView, ResourceIds.error_view)
    private val recyclerView: RecyclerView = ViewUtils.findView(itemView, ResourceIds.subscription_list) as RecyclerView

    /**
     * Each entry ties a layout id to the item class it draws and its bind function;
     * renderPurchaseState only adds objects of these four classes. The trust-cells row uses
     * NoOpBinder, so it is shown as inflated.
     */
    private val binders = listOf(
        BinderFactory.createBindOnly(
            ResourceIds2.layout_onboarding_paywall_cta,
            OnboardingPageUtils::class,
            SkipCtaBinder(dispatch)
        ),
        BinderFactory.createBindOnly(
            ResourceIds2.layout_onboarding_paywall_trust_cells,
            OnboardingPageHelper::class,
            NoOpBinder
        ),
        BinderFactory.createBindOnly(
            ResourceIds2.layout_onboarding_purchase_item,
            SubscriptionItem::class
        ) { view, items, index ->
            bindSubscription(view, items[index] as SubscriptionItem)
        },
        BinderFactory.createBindOnly(
            ResourceIds2.layout_onboarding_paywall_section_header,
            OnboardingPaywallSectionHeader::class,
            SectionHeaderBinder()
        )
    )

    private val adapter = BinderAdapter(binders)

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun onDataChanged(data: Any) {
        // The cast assumes the shared LiveData only delivers AppPurchaseState here; any other type
        // throws ClassCastException.
        renderPurchaseState(data as AppPurchaseState)
    }

    private fun bindSubscription(view: View, item: SubscriptionItem) {
        // Non-yearly plans are drawn slightly smaller than the yearly one.
        if (item.period != Period.YEAR) {
            view.scaleX = 0.94f
            view.scaleY = 0.94f
        } else {
            // The reset is needed because a recycled card keeps the scale set for an earlier
            // non-yearly plan.
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
        // Whatever value the card binder passes back is wrapped in StartPurchase and dispatched.
        PurchaseCardBinder.bind(view, item) { dispatch(PurchaseAction.StartPurchase(it)) }
    }

    fun renderPurchaseState(state: AppPurchaseState) {
        // These three calls only set defaults; the error branch and the last two lines of the
        // method can override them.
        ViewUtils.setVisible(progressBar, state.isEmpty())
        ViewUtils.setVisible(emptyView, false)
        ViewUtils.setVisible(errorView, false)

        // On error the error view is shown, but the lines at the end set the list and error view
        // again from subscriptionState.
        if (state.error) {
            ViewUtils.setVisible(progressBar, false)
            ViewUtils.setVisible(recyclerView, false)
            ViewUtils.setVisible(errorView, true)
        }

        state.subscriptionState?.let {
            // Yearly plan first, then monthly; fall back to all plans if neither exists.
            val annualItem = it.subList.firstOrNull { item -> item.period == Period.YEAR }
            val monthlyItem = it.subList.firstOrNull { item -> item.period == Period.MONTH }

            // Example: plans [MONTH a, YEAR b, MONTH c] give [b, a]. With neither period the whole
            // list is kept in order, and an empty list stays empty.
            val subscriptionItems = mutableListOf<SubscriptionItem>()
            annualItem?.let(subscriptionItems::add)
            monthlyItem?.let(subscriptionItems::add)
            if (subscriptionItems.isEmpty()) {
                subscriptionItems.addAll(it.subList)
            }

            adapter.setItems(
                buildList {
                    add(OnboardingPageHelper)
                    // With no plans the header is left out, leaving only the trust row and the
                    // skip row. Its 16 goes through DimensUtils.toPx when bound.
                    if (subscriptionItems.isNotEmpty()) {
                        add(
                            OnboardingPaywallSectionHeader(
                                headerTitle = ImageResources.getString(AppStrings.paywallSectionTitle),
                                bottomMarginPx = 16
                            )
                        )
                    }
                    addAll(subscriptionItems)
                    add(OnboardingPageUtils)
                }
            )
        }

        // Example: with an error and no subscription state, the error view shows and the list is
        // hidden. Any non-null subscriptionState shows the list and hides the error view, even on
        // error. An empty state shows only progress.
        ViewUtils.setVisible(recyclerView, state.subscriptionState != null)
        ViewUtils.setVisible(errorView, state.subscriptionState == null && !state.isEmpty())
    }

    private class SkipClickListener(
        private val dispatch: ActionCallback
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            dispatch(SectionDivider)
        }
    }

    private class SkipCtaBinder(
        private val dispatch: ActionCallback
    ) : BindFunction {
        override fun invoke(view: View, items: List<Any?>, index: Int) {
            val item = items[index] as OnboardingPageUtils
            val skipButton = ViewUtils.findView(view, ResourceIds.button) as Button

            // The flag is read on every bind, so a changed flag shows on the row's next rebind.
            val useSkipCtaVariant = ExperimentManager.getInstance()
                .isEnabled(PaywallFlag.ONBOARDING_PAYWALL_V3_SKIP_CTA_VARIANT)

            if (useSkipCtaVariant) {
                skipButton.setText(AppStrings.skipCtaVariantLabel)
            } else {
                skipButton.setText(AppStrings.skipCtaDefaultLabel)
            }

            skipButton.setOnClickListener(SkipClickListener(dispatch))
        }
    }

    private class SectionHeaderBinder : BindFunction {
        override fun invoke(view: View, items: List<Any?>, index: Int) {
            val item = items[index] as OnboardingPaywallSectionHeader
            val title = ViewUtils.findView(view, ResourceIds.section_title) as TextView
            // The title is resolved against the view's context, and the header's bottom gap
            // follows the bottomMarginPx set in renderPurchaseState.
            title.text = ImageResources.resolveText(view.context, item.headerTitle)
            ViewUtils.setBottomMargin(
                view,
                DimensUtils.toPx(view.context, item.bottomMarginPx)
            )
        }
    }
}
