/*
 * Renders the onboarding paywall as a list of rows. Each state from onDataChanged is cast to
 * AppPurchaseState and passed to renderState. renderState sets the spinner, error and empty views
 * and, when subscription data exists, rebuilds the rows: a defaults row, an optional header, the
 * chosen plans and a skip row. The adapter built from the binders is installed in init, which only
 * works because items and adapter are declared above it. Plan taps dispatch StartPurchase, and
 * skip dispatches DefaultSublistItem.INSTANCE.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.product.PurchaseItem
import billing.product.SubscriptionItem
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.purchases.PurchaseAction
import com.obnelor.reflog.features.purchases.PurchaseScreenState
import com.obnelor.reflog.features.purchases.AppPurchaseState
import com.obnelor.reflog.features.purchases.widgets.PurchaseCardBinder
import com.obnelor.reflog.features.purchases.widgets.sublist.PremiumSectionDefaults
import com.obnelor.reflog.features.purchases.widgets.sublist.DefaultSublistItem
import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import v5.DimensionUtils
import app.ui.TextResources as TextUtils2
import app.ui.findView
import app.ui.setBottomMargin
import app.ui.setVisible
import search.PurchaseRequest
import binding.createBinderWithoutCreate
import binding.BinderAdapter as DelegatingAdapter
import binding.NoOpBinder

class PaywallPageHolder(
  itemView: View,
  data: LiveData<*>,
  dispatch: (Action) -> Unit
) : OnboardingHolder(itemView, data, dispatch) {

  private val progressBar = itemView.findView<ProgressBar>(R.id.loading_spinner)
  private val emptyView = itemView.findView<View>(R.id.empty_message_container)
  private val secondaryView = itemView.findView<View>(R.id.secondary_text)
  private val recyclerView = itemView.findView<RecyclerView>(R.id.recycler_view_context1)

  /**
   * The header's bottomMarginPx value goes through dpToPx before it becomes the bottom margin, so
   * the 16 from renderState is scaled by screen density.
   */
  class SectionHeaderDelegate : (View, List<Any>, Int) -> Unit {
    override fun invoke(view: View, items: List<Any>, position: Int) {
      val section = items[position] as OnboardingPaywallSectionHeader
      val titleView = view.findView<TextView>(R.id.section_title)
      titleView.text = TextUtils2.resolveText(view.context, section.headerTitle)
      view.setBottomMargin(DimensionUtils.dpToPx(view.context, section.bottomMarginPx))
    }
  }

  /**
   * The experiment flag is read on every bind, so the label follows its current value. The click
   * listener is also set again each time, replacing any earlier one.
   */
  class SkipCtaDelegate(private val dispatch: (Action) -> Unit) : (View, List<Any>, Int) -> Unit {
    override fun invoke(view: View, items: List<Any>, position: Int) {
      val cta = items[position] as OnboardingSkipCta

      val button = view.findView<Button>(R.id.page_skip_cta)
      if (ExperimentManager.instance.isExperimentOn(FeatureFlag.ONBOARDING_PAYWALL_V3_SKIP_CTA_VARIANT)) {
        button.setText(R.string.onboarding_paywall_no_thanks_action)
      } else {
        button.setText(R.string.skip_text_upper)
      }

      button.setOnClickListener(PaywallSkipClickListener(dispatch))
    }
  }

  private class PaywallSkipClickListener(private val dispatch: (Action) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
      dispatch(DefaultSublistItem.INSTANCE)
    }
  }

  /**
   * Each binder pairs a layout with a row class, and its bind function casts items[position] to
   * that class. A row must therefore reach only the binder registered for its class.
   */
  private val items = listOf(
    createBinderWithoutCreate(R.layout.paywall_skip, OnboardingSkipCta::class, SkipCtaDelegate(dispatch)),
    createBinderWithoutCreate(R.layout.main_section, OnboardingDefaults::class, NoOpBinder),
    createBinderWithoutCreate(R.layout.subscription_item_row, SubscriptionItem::class) { view, items, position ->
      val item = items[position] as SubscriptionItem
      applySubscriptionItem(view, item)
    },
    createBinderWithoutCreate(R.layout.subscription_section_header, OnboardingPaywallSectionHeader::class, SectionHeaderDelegate())
  )

  private val adapter = DelegatingAdapter(items)

  init {
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = adapter
  }

  private fun onSubscriptionSelected(request: PurchaseRequest) {
    dispatch(PurchaseAction.StartPurchase(request))
  }

  /**
   * Both branches set the scale because row views can be reused for another plan. Non-yearly plans
   * show at 94% size and yearly plans at full size.
   */
  private fun applySubscriptionItem(view: View, item: SubscriptionItem) {
    if (item.subscriptionPeriod != PurchaseItem.YEAR) {
      view.scaleX = 0.94f
      view.scaleY = 0.94f
    } else {
      view.scaleX = 1f
      view.scaleY = 1f
    }

    PurchaseCardBinder.bind(view, item) { onSubscriptionSelected(it) }
  }

  /**
   * Throws ClassCastException if the LiveData delivers anything other than an AppPurchaseState.
   */
  override fun onDataChanged(item: Any) = onChanged(item as AppPurchaseState)

  fun onChanged(state: AppPurchaseState) {
    renderState(state)
  }

  fun renderState(state: AppPurchaseState) {
    progressBar.setVisible(state.isEmpty())
    secondaryView.setVisible(state.error)
    emptyView.setVisible(false)

    if (state.error) {
      progressBar.setVisible(false)
      recyclerView.setVisible(false)
      emptyView.setVisible(true)
    }

    val screen = state.subscriptionState
    if (screen != null) {
      val subscriptions = mutableListOf<Any>()

      // Show the first yearly and the first monthly plan; fall back to every plan if neither exists
      screen.subs.firstOrNull { it.subscriptionPeriod == PurchaseItem.YEAR }?.let { subscriptions.add(it) }
      // Yearly always comes before monthly, whatever their order in subs: for [monthly A, yearly
      // B, yearly C, monthly D] the rows are B then A.
      screen.subs.firstOrNull { it.subscriptionPeriod == PurchaseItem.MONTH }?.let { subscriptions.add(it) }

      if (subscriptions.isEmpty()) {
        subscriptions.addAll(screen.subs)
      }

      val items = mutableListOf<Any>()
      items.add(OnboardingDefaults.INSTANCE)

      // subscriptions is empty only when subs is, so only then is the header dropped; the defaults
      // and skip rows stay.
      if (subscriptions.isNotEmpty()) {
        items.add(OnboardingPaywallSectionHeader(TextUtils2.fromResId(R.string.buy_reflog_premium), 16))
      }

      items.addAll(subscriptions)

      items.add(OnboardingSkipCta)

      // Replaces the whole row list. When subscriptionState is null the old rows stay in the
      // adapter and the list is only hidden.
      adapter.setItems(items)
    }

    // These lines run after the error branch and set the final visibility. On error with
    // subscriptionState present, the list shows and the empty view hides. On error with no
    // subscriptionState and a non-empty state, the empty view shows.
    recyclerView.setVisible(screen != null)
    emptyView.setVisible(screen == null && !state.isEmpty())
  }

}
