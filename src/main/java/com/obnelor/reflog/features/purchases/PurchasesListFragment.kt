/*
 * Fragment that shows the purchase and subscription screen. onViewCreated builds the views, a
 * BillingPurchaser and a PurchaseViewModel that receives the purchaser's billing client. Each
 * initialized state is rendered through updateLoading and then updateContent. Screen actions and
 * billing results both enter the view model through dispatch, and AppEvents from its event stream
 * are routed back by dispatchEvent. The closeRequested flag, set by an event and read during view
 * teardown, decides whether the teardown side effects run.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import actions.Action
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import billing2.PurchaseRequest
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.features.user.review.ReviewPromptManager
import com.obnelor.reflog.utils.openPlayStoreSubscription
import com.obnelor.reflog.utils.showSnackbar
import dialogs.ProcessingDialog
import app.toolbar.AppBarOption
import app.toolbar.AppToolbar
import app.ui.pulse
import app.ui.toUiText
import ui.setInsetsEnabled
import app.ui.setVisible

class PurchasesListFragment : BaseRouteFragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: View
    private lateinit var subscriptionComponent: PurchaseScreen
    private lateinit var viewModel: PurchaseViewModel

    private lateinit var purchaseHandler: BillingPurchaser
    private lateinit var processingDialog: ProcessingDialog
    private var messageDisplay: AppToolbar? = null

    /**
     * Set only when a ClearAction event arrives. While it is true, onDestroyView skips both the
     * embedded check and the review-store reset.
     */
    private var closeRequested = false

    private fun dispatchEvent(event: PurchaseAction2) {
        when (event) {
            is PurchaseAction2.StartPurchaseFlow -> {
                purchaseHandler.launchFlow(event.skuDetails, event.request)
            }

            is PurchaseAction2.ClearAction -> {
                closeRequested = true
                // The view is null once it has been destroyed, and then no snackbar is shown.
                view?.showSnackbar(R.string.purchaseResultMessage)
                ResultBus.getFirstInstance().post("showcase_result_close", ResultBusEvents.wrap(true))
            }

            is PurchaseAction2.OpenManageSubscription -> {
                requireContext().openPlayStoreSubscription(event.sku)
            }
        }
    }

    private fun dispatchAction(action: Action) {
        viewModel.postAction(action)
    }

    /**
     * Item taps arrive as bare PurchaseRequest values and are wrapped in StartPurchase before they
     * reach the view model.
     */
    private fun dispatchItemAction(action: PurchaseRequest) {
        viewModel.postAction(PurchaseAction.StartPurchase(action))
    }

    /**
     * Given to BillingPurchaser as its callback, so billing results reach the view model by the
     * same dispatch path as screen actions.
     */
    private fun sendAction(action: Action) {
        viewModel.postAction(action)
    }

    /**
     * Null or uninitialized states are dropped, and the views keep whatever they last showed.
     */
    private fun onStateChanged(state: AppPurchaseState?) {
        if (state == null) {
            return
        }

        if (!state.initialized) {
            return
        }

        updateLoading(state)
    }

    private fun updateLoading(state: AppPurchaseState) {
        // The progress bar shows while the state is empty, but an error overrides it. With isEmpty
        // and error both true, only the error view stays visible.
        progressBar.setVisible(state.isEmpty())

        errorView.setVisible(state.error)
        if (state.error) {
            progressBar.setVisible(false)
        }

        updateContent(state)
    }

    private fun updateContent(state: AppPurchaseState) {
        // If the premium item list is empty but the substate is not, a copy is made with the
        // what's-in-premium and FAQ sections forced on. The state held by the view model is left
        // unchanged.
        val subState = state.subscriptionState.let { substate ->
            if (substate.premiumItems.isEmpty() && !substate.isEmpty()) {
                substate.copy(
                    showWhatsInPremium = true,
                    showFaq = true
                )
            } else {
                substate
            }
        }

        subscriptionComponent.handleEvent(subState)
        subscriptionComponent.setProcessing(true)

        // This is the same condition used for the copy above, so the no-purchases title always
        // appears together with the forced sections.
        if (subState.premiumItems.isEmpty() && !subState.isEmpty()) {
            messageDisplay?.setTitle(toUiText(R.string.noPurchasesTitle))
        } else {
            messageDisplay?.setTitle(toUiText(R.string.purchasesTitle))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.purchases_list_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // processingDialog is lateinit and is assigned only in onViewCreated, so this check avoids
        // an exception if teardown runs before it is set.
        if (this::processingDialog.isInitialized) {
            processingDialog.hide()
        }
        // The review store is reset only when no close was requested, the screen is not embedded
        // and the subscription store reports active.
        if (!closeRequested) {
            val feature = path as? PurchasesHost
            if (feature?.isEmbedded() == true) {
                return
            }

            if (SubStatusStore.instance.isReady()) {
                ReviewPromptManager.resetStore()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // viewModel exists only after onViewCreated. From then on, Restore is dispatched on every
        // resume.
        if (this::viewModel.isInitialized) {
            viewModel.postAction(PurchaseAction.Restore)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.requireViewById(R.id.progressBar)
        errorView = view.requireViewById(R.id.errorView)

        // The cast gives null when the route is not a PurchasesHost. Insets then stay enabled and
        // a null feature is passed on.
        val feature = path as? PurchasesHost
        if (feature?.isEmbedded() == true) {
            setInsetsEnabled(view, false)
        }

        subscriptionComponent = PurchaseViewFactory.create(
            requireContext(),
            view.requireViewById(R.id.subscriptionContainer),
            ::dispatchAction,
            ::dispatchItemAction
        )

        subscriptionComponent.setFeature(feature?.feature)

        messageDisplay = AppToolbar.create(this)

        processingDialog = ProcessingDialog()
        purchaseHandler = BillingPurchaser(requireActivity(), this::sendAction)

        viewModel = ViewModelProvider(this, PurchaseViewModelFactory(purchaseHandler.billingClient))
            .get(PurchaseViewModel::class.java)

        // The observer is bound to the view lifecycle, so it stops with the view rather than with
        // the fragment.
        viewModel.observe(viewLifecycleOwner) {
            onStateChanged(it)
        }

        processingDialog.attach(this, viewModel)
        viewModel.postAction(PurchaseAction.Close)
        viewModel.setBillingClient(purchaseHandler.billingClient)

        viewModel.flushEvents()
        // Only AppEvent instances from the stream are handled, and everything else is ignored.
        addSubscription(viewModel.subscribe {
            if (it is PurchaseAction2) {
                dispatchEvent(it)
            }
        })
    }

    override fun getTitle(context: Context) = context.getString(R.string.purchasesTitle)

    override fun getOptions(): List<AppBarOption> = listOf(AppBarOption.reloadOption)

    /**
     * Only the reload option is handled. It pulses the tapped view and dispatches Retry.
     */
    override fun onOptionSelected(option: String, view: View) {
        when (option) {
            "reload" -> {
                view.pulse(500L)
                viewModel.postAction(PurchaseAction.Retry)
            }
        }
    }

    override fun getScreenName() = "purchase list"
}
