/*
 * Shows a scrolling list of premium features with a pricing block for one subscription plan, and
 * runs the purchase flow for that plan. onViewCreated wires it all together. It fills a
 * BinderAdapter with a header, six feature cards and a comparison section. It reads a remote flag
 * to pick which plan period to price, and it connects a BillingPurchaser to a PurchaseViewModel.
 * Each initialized state from the view model is drawn by renderPricing, and events from the view
 * model return through handlePurchaseEvent. A finished purchase posts "showcase_result_close" to
 * the ResultBus, which this fragment also observes so it can hide the list and go back.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseFragmentUtils
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.data.purchases.subs.formatPeriodSummary
import com.obnelor.reflog.features.purchases.BillingPurchaser
import com.obnelor.reflog.features.purchases.AppPurchaseState
import com.obnelor.reflog.features.purchases.FeatureRouteFactory
import com.obnelor.reflog.features.purchases.PurchaseAction2
import com.obnelor.reflog.features.purchases.PurchaseAction as PurchaseAction3
import com.obnelor.reflog.features.purchases.PurchaseViewModel
import com.obnelor.reflog.features.purchases.PurchaseViewModelFactory
import com.obnelor.reflog.features.purchases.SubscriptionUtils
import com.obnelor.reflog.features.purchases.showcase.PremiumShowcaseRoute as ShowcaseRoute
import com.obnelor.reflog.features.purchases.widgets.sublist.FaqSection
import com.obnelor.reflog.features.purchases.widgets.sublist.FeatureCompareSection
import com.obnelor.reflog.utils.openPlayStoreSubscription
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import analytics.AnalyticsEvents
import analytics.Analytics
import dialogs.ProcessingDialog
import billing3.Period2
import billing3.SubscriptionItem
import v5.ContextChecks
import v5.DimensUtils
import v5.ImageResources
import v5.ThemeUtils
import v5.ViewUtils
import experiments.ExperimentManager
import flags.FeatureFlag
import actions.Action
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import ui.binding.NoOpBinder
import java.util.Locale

class ShowcaseScreenFragment : BaseRouteFragment() {
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BinderAdapter
    /**
     * Created near the end of onViewCreated and dismissed in onDestroyView, so it stays null if
     * view setup never got that far.
     */
    private var processingDialog: ProcessingDialog? = null
    private lateinit var purchaseViewModel: PurchaseViewModel
    /**
     * Its billingClient goes both to the view model factory and to setBillingClient, and billing
     * results come back through onPurchaseAction.
     */
    private lateinit var purchaseHandler: BillingPurchaser

    override fun getScreenName(): String {
        return "purchase showcase list"
    }

    override fun getTitle(context: Context): String {
        // An empty title, so the base fragment gets no text to show for this screen.
        return ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_showcase_screen, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ?. skips the dismiss when the dialog was never created. Dismissing here keeps the
        // dialog from outliving the fragment's view.
        processingDialog?.hide()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        val homeView = ViewUtils.findView(view, R.id.home_screen_toolbar_home_btn) as View
        homeView.background = ThemeUtils.resolveDrawable(requireContext(), AppIcons.homeButtonBackground)
        ViewUtils.setPaddingDp(homeView, 4)

        recyclerView = view.findViewById(R.id.fragment_showcase_screen_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The cast needs the list's parent to be a LinearLayout; with any other parent this line
        // throws ClassCastException.
        val lp = recyclerView.layoutParams as LinearLayout.LayoutParams
        // On large screens the list is capped at 420dp and centered instead of filling the width.
        if (ContextChecks.isLargeScreen(requireContext())) {
            lp.width = DimensUtils.dpToPx(requireContext(), 420)
            lp.gravity = Gravity.CENTER
            recyclerView.requestLayout()
        }

        // Each entry pairs a layout with the item class it renders. The create variants also
        // receive one of the companion's padding functions.
        val binders = arrayOf(
            BinderFactory.createBindOnly(
                R.layout.view_showcase_card,
                ShowcaseItem::class
            ) { v, items, pos ->
                bindItem(v, items[pos] as ShowcaseItem)
            },
            BinderFactory.createBindOnly(
                R.layout.view_showcase_section_header,
                SectionHeader::class,
                NoOpBinder
            ),
            BinderFactory.create(
                R.layout.view_sublist_feature_compare_section,
                FeatureCompareSection::class,
                ::applyFirstItemPadding,
                CompareSectionBinder()
            ),
            BinderFactory.create(
                R.layout.view_sublist_faq_section,
                FaqSection::class,
                ::applyItemPadding,
                FaqSectionBinder()
            )
        )
        adapter = BinderAdapter(*binders)
        recyclerView.adapter = adapter

        // Must run after the adapter is assigned above, because it calls adapter.setItems.
        setupAdapterItems()

        // Only the exact flag values "month", "year" and "lifetime" select a plan. Any other value
        // gives null, which hides the pricing block in renderPricing.
        val period = when (ExperimentManager.valueOf(FeatureFlag.SHOWCASE_PREMIUM_SUB_PERIOD)) {
            "month" -> Period2.MONTH
            "year" -> Period2.YEAR
            "lifetime" -> Period2.LIFETIME
            else -> null
        }

        val backBtn = view.findViewById<View>(R.id.fragment_showcase_screen_back_home_link)!!
        // Exactly one of the back link and the continue button is visible, based on whether a
        // period was chosen.
        ViewUtils.setVisible(backBtn, period == null)
        backBtn.setOnClickListener(::onBackClick)

        val continueBtn = view.findViewById<View>(R.id.fragment_showcase_screen_continue_btn)!!
        ViewUtils.setVisible(continueBtn, period != null)
        continueBtn.setOnClickListener(::onContinueClick)

        purchaseHandler = BillingPurchaser(
            requireActivity(),
            ::onPurchaseAction
        )

        // ViewModelProvider returns the instance already held for this fragment when there is one,
        // so the factory is used only when the view model is first created.
        purchaseViewModel = ViewModelProvider(
            this,
            PurchaseViewModelFactory(purchaseHandler.billingClient)
        ).get(PurchaseViewModel::class.java)
        // States that are null or not yet initialized are skipped. The period read above is
        // captured for every render.
        purchaseViewModel.observe(viewLifecycleOwner) { state ->
            if (state != null && state.initialized) {
                renderPricing(state, period)
            }
        }

        processingDialog = ProcessingDialog().also {
            it.attach(this, purchaseViewModel)
        }

        purchaseViewModel.dispatch(PurchaseAction3.Close)
        purchaseViewModel.setBillingClient(purchaseHandler.billingClient)
        BaseFragmentUtils.bindViewModel(this, purchaseViewModel)

        // Only PurchaseAction2 events reach handlePurchaseEvent. The subscription is registered
        // with addDisposable.
        addDisposable(purchaseViewModel.subscribe { event ->
            if (event is PurchaseAction2) {
                handlePurchaseEvent(event)
            }
        })

        // A true value hides the list at once and navigates back 120 ms later; a false value does
        // nothing.
        val onClose: (Boolean) -> Unit = { close ->
            if (close) {
                ViewUtils.setVisible(recyclerView, false)
                withDelay(120) {
                    route()?.navigateBack()
                }
            }
        }
        val tracker = ResultBus.instance()
        // handlePurchaseEvent posts to this same event name after a purchase completes. Because
        // track is true, ConditionalCallback removes the observer after the first Boolean it
        // forwards.
        addDisposable(tracker.observe(
            "showcase_result_close",
            ConditionalCallback(onClose, true, tracker, "showcase_result_close")
        ))
    }

    /**
     * The card layout must contain an ImageView and two TextViews with these ids, or the casts
     * fail.
     */
    private fun bindItem(root: View, item: ShowcaseItem) {
        (ViewUtils.findView(root, R.id.showcase_card_image) as ImageView).setImageResource(item.icon)
        (ViewUtils.findView(root, R.id.showcase_card_header_text) as TextView).setText(item.title)
        (ViewUtils.findView(root, R.id.showcase_card_desc_text) as TextView).setText(item.subtitle)
    }

    private fun setupAdapterItems() {
        // Order matters for display: the SectionHeader object comes first, then the six feature
        // cards, and FeatureCompareSection comes last.
        val list = mutableListOf<Any>(SectionHeader)
        list.addAll(listOf(
            ShowcaseItem(R.drawable.ic_note_stack_24dp, R.string.showcase_feature_note_stack_title, R.string.showcase_feature_note_stack_desc),
            ShowcaseItem(R.drawable.ic_notebook_24dp, R.string.showcase_feature_notebook_title, R.string.showcase_feature_notebook_desc),
            ShowcaseItem(R.drawable.ic_insights_24dp, R.string.showcase_feature_insights_title, R.string.showcase_feature_insights_desc),
            ShowcaseItem(R.drawable.ic_palette_24dp, R.string.showcase_feature_palette_title, R.string.showcase_feature_palette_desc),
            ShowcaseItem(R.drawable.ic_add_shopping_cart_24dp, R.string.showcase_feature_shopping_title, R.string.showcase_feature_shopping_desc),
            ShowcaseItem(R.drawable.ic_cloud_sync_24dp, R.string.showcase_feature_cloud_sync_title, R.string.showcase_feature_cloud_sync_desc)
        ))
        list.add(FeatureCompareSection)
        adapter.setItems(list)
    }

    /**
     * Hides the pricing block when no period was configured, or when the state has no plan with
     * that period. Otherwise it fills in the button text, title line and description.
     */
    private fun renderPricing(state: AppPurchaseState, period: Period2?) {
        val section = ViewUtils.findView(rootView, R.id.fragment_showcase_screen_pricing_layout) as View
        if (period == null) {
            ViewUtils.setVisible(section, false)
            return
        }

        // A null subscriptionState or subList also gives null here. When several plans share the
        // period, the first one wins.
        val subscriptionItem = state.subscriptionState?.subs
            ?.firstOrNull { period == it.subscriptionPeriod }
        if (subscriptionItem == null) {
            ViewUtils.setVisible(section, false)
            return
        }

        ViewUtils.setVisible(section, true)
        val purchaseBtn = ViewUtils.findView(rootView, R.id.fragment_showcase_screen_purchase_btn) as TextView
        // The button text only changes wording; the click action is the same in both cases.
        if (SubscriptionUtils.hasFreeTrial(subscriptionItem)) {
            purchaseBtn.setText(R.string.showcase_cta_free_trial)
        } else {
            purchaseBtn.setText(R.string.showcase_cta_subscribe)
        }
        // The listener is replaced on every render, so a click always uses the item from the
        // latest state.
        purchaseBtn.setOnClickListener { onPlanClick(subscriptionItem, it) }

        val planTitleText = ViewUtils.findView(rootView, R.id.fragment_showcase_screen_plan_title) as TextView
        val discount = subscriptionItem.discount
        val planTitle = SpannableStringBuilder()
        // The price is bold. For a MONTH plan the title reads price, then "/", then the
        // period_month string in lowercase. Lifetime plans get no suffix.
        planTitle.append(subscriptionItem.price, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        if (!subscriptionItem.oneTime) {
            planTitle.append("/")
            planTitle.append(getPeriodLabel(requireContext(), subscriptionItem.subscriptionPeriod).lowercase(Locale.ROOT))
        }
        if (discount != null) {
            // The original price is shown struck through only when it is present and not blank;
            // the discount line still appears without it.
            subscriptionItem.cancelledPrice?.let {
                ImageResources.nullIfBlank(it)?.let { baseAmount ->
                    planTitle.append(" ")
                    planTitle.append(baseAmount, StrikethroughSpan(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    planTitle.append(" ")
                }
            }

            planTitle.append(" | ")

            // discount is a fraction, and toInt truncates the result. For example, 0.25 gives
            // "25%" and 0.333 gives "33%".
            val percent = "${(discount * 100).toInt()}%"
            planTitle.append(requireContext().getString(R.string.purchase_planlist_discount_line, percent), StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Wraps the builder in an immutable SpannedString before handing it to the TextView.
        planTitleText.text = SpannedString(planTitle)

        val planDescText = ViewUtils.findView(rootView, R.id.fragment_showcase_screen_plan_desc) as TextView
        if (subscriptionItem.oneTime) {
            planDescText.setText(R.string.showcase_plan_desc_lifetime)
        } else if (subscriptionItem.pricingPhases.pricingPhaseList.size > 1) {
            val introString = subscriptionItem.pricingPhases.formatPeriodSummary(
                requireContext()
            )
            planDescText.text = introString
        } else {
            planDescText.setText(R.string.showcase_plan_desc_default)
        }
    }

    /**
     * Null and LIFETIME both give an empty label, and no else branch is needed because every
     * Period2 value is covered.
     */
    private fun getPeriodLabel(context: Context, period: Period2?): String {
        return when (period) {
            null -> ""
            Period2.MONTH -> context.getString(R.string.period_month)
            Period2.YEAR -> context.getString(R.string.period_year)
            Period2.LIFETIME -> ""
        }
    }

    /**
     * The back link and the continue button lead to the same place.
     */
    private fun onBackClick(v: View) {
        navigateBack()
    }

    private fun onContinueClick(v: View) {
        navigateBack()
    }

    /**
     * Billing callbacks that arrive after the fragment is no longer active are dropped instead of
     * being dispatched.
     */
    private fun onPurchaseAction(action: Action) {
        if (!BaseFragmentUtils.isActive(this)) {
            return
        }
        purchaseViewModel.dispatch(action)
    }

    private fun onPlanClick(item: SubscriptionItem, v: View) {
        // This only dispatches the request. The billing UI is launched when the view model emits
        // StartPurchaseFlow, which handlePurchaseEvent handles.
        purchaseViewModel.dispatch(PurchaseAction3.StartPurchase(item.request))
    }

    /**
     * Logs the upgrade event and then opens the add-on route for the feature this showcase was
     * opened with. The feature is null when the current route is not a ShowcaseRoute.
     */
    private fun navigateBack() {
        Analytics.log(AnalyticsEvents.showcaseUpgrade)
        val feature = (route() as? ShowcaseRoute)?.template
        route()?.navigate(FeatureRouteFactory.createAddonRoute(feature))
    }

    private fun handlePurchaseEvent(event: PurchaseAction2) {
        when (event) {
            is PurchaseAction2.StartPurchaseFlow -> {
                // Hands the details and request from the view model to the purchaser, which needs
                // the activity passed at construction.
                purchaseHandler.launchFlow(event.skuDetails, event.request)
            }
            is PurchaseAction2.ClearAction -> {
                // Confirms the purchase and then posts true, which triggers the onClose observer
                // set up in onViewCreated.
                view?.showSnackbar(R.string.showcase_purchase_complete_message)
                ResultBus.instance().post("showcase_result_close", ResultBusEvents.wrap(true))
            }
            is PurchaseAction2.OpenManageSubscription -> {
                // Opens the store's subscription page for the SKU named in the event.
                requireContext().openPlayStoreSubscription(event.sku)
            }
        }
    }

    private class CompareSectionBinder : (View, List<*>, Int) -> Unit {
        override fun invoke(view: View, items: List<*>, position: Int) {
            val item = items[position] as FeatureCompareSection
            view.applyFreemiumState()
        }
    }

    private class FaqSectionBinder : (View, List<*>, Int) -> Unit {
        override fun invoke(view: View, items: List<*>, position: Int) {
            val item = items[position] as FaqSection
        }
    }

    // Forwards Boolean values to the callback and, if requested, stops listening afterwards.
    private class ConditionalCallback(
        private val callback: (Boolean) -> Unit,
        private val track: Boolean,
        private val tracker: ResultBus,
        private val eventName: String
    ) : (Any) -> Unit {
        /**
         * Values that are not Boolean are ignored and leave the observer registered.
         */
        override fun invoke(value: Any) {
            if (value is Boolean) {
                callback.invoke(value)
                if (track) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }

    /**
     * Padding functions handed to BinderFactory.create. The comparison section gets 16dp above and
     * below; the FAQ section gets 16dp above only.
     */
    companion object {
        @JvmStatic
        private fun applyFirstItemPadding(v: View, holder: RecyclerView.ViewHolder) {
            ViewUtils.setTopPadding(v, DimensUtils.dpToPx(v, 16))
            ViewUtils.setBottomPadding(v, DimensUtils.dpToPx(v, 16))
        }

        @JvmStatic
        private fun applyItemPadding(v: View, holder: RecyclerView.ViewHolder) {
            ViewUtils.setTopPadding(v, DimensUtils.dpToPx(v, 16))
        }
    }
}
