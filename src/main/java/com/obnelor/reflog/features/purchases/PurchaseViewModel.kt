/*
 * Drives the purchase screen by connecting a billing client, loading owned in-app and subscription
 * purchases, acknowledging them, fetching their product details and reducing all of it, together
 * with the assigned-order response, into AppPurchaseState. handleAction routes UI actions into
 * connecting, starting a purchase flow, choosing a plan, handling purchase updates, retrying and
 * assigning orders. The private fields carry results between steps. The raw purchase lists cached
 * by refreshPurchases are what assignOrders later sends, and the order id and discount stored by
 * startPurchase are logged when the purchase update arrives. connectBilling must succeed before
 * any refresh, because every query goes through billingClient.
 */
package com.obnelor.reflog.features.purchases

import actions.Action
import analytics.AnalyticsEvents
import analytics.Analytics
import billing.PriceFormatter
import billing.ProductDetailsMapper
import billing.PurchaseMapper
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.data.purchases.orders.OrderRepository
import com.obnelor.reflog.data.purchases.subs.SubscriptionSelector
import com.obnelor.reflog.features.purchase.PurchaseStore
import com.obnelor.reflog.features.purchase.PurchaseSyncer
import com.obnelor.reflog.features.purchase.PurchaseVerifier
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.openLink
import experiments.ExperimentManager
import flags.FeatureFlag

import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import app.logging.EventLogger
import app.billing2.PurchaseType
import processing.ProcessingState
import billing2.SkuDetailsWrapper
import billing3.ProductDetails
import billing2.AddonSkus
import billing2.PurchaseRequest
import billing2.PurchaseWrapper
import billing2.SkuProvider
import billing2.SubscriptionSkus
import com.android.billingclient.api.Purchase

/**
 * billingClient is a var only so setBillingClient can swap it; every query, acknowledgement and
 * disconnect uses whichever client is current.
 */
class PurchaseViewModel(
        private var billingClient: BillingManager,
        private val purchaseKeeper: PurchaseStore,
        private val displayBuilder: PurchaseStateReducer,
        private val assignOrdersUseCase: OrderRepository,
        private val purchasesEventLogger: PurchaseEventLogger,
        private val skuResolver: SkuProvider,
        private val eventLogger: EventLogger,
        private val subStatusRepository: SubscriptionSelector
): BaseViewModel2<AppPurchaseState>(AppPurchaseState()) {

    /**
     * Null means the last query of that type failed or never ran; assignOrders does nothing while
     * either list is null.
     */
    private var inappPurchases: List<Purchase>? = null
    private var subsPurchases: List<Purchase>? = null
    /**
     * Filled by loadPurchaseDetails and emptied when a details query fails, so
     * handlePurchaseUpdate never logs with details left over from a failed load.
     */
    private var productDetails: List<ProductDetails> = emptyList()

    /**
     * These are written by startPurchase and read by handlePurchaseUpdate, so a logged purchase
     * carries the order id and discount of the most recently started flow.
     */
    private var selectedOrderId: String? = null
    private var discountPercent: Float? = null

    /**
     * Set when the manage-subscription screen is opened; Restore refreshes only if this is set,
     * then clears it, so each visit causes at most one refresh.
     */
    private var awaitingPurchase = false

    /**
     * Both types are always queried, even when the first fails. The raw lists are cached whatever
     * the outcome. If either query failed, the method returns two nulls without acknowledging
     * anything. Otherwise it acknowledges every purchase and maps each list, dropping purchases
     * the mapper returns null for.
     */
    private suspend fun loadOwnedPurchases(): Pair<List<PurchaseWrapper>?, List<PurchaseWrapper>?> {
        val inappResponse = queryInappPurchases()
        val inapp = if (inappResponse.first) inappResponse.second else null

        val subsResponse = querySubsPurchases()
        val subs = if (subsResponse.first) subsResponse.second else null

        inappPurchases = inapp
        subsPurchases = subs

        if (inapp == null || subs == null) {
            return Pair(null, null)
        }

        acknowledgePurchases(inapp + subs)
        return Pair(inapp.mapNotNull { PurchaseMapper.map(it) }, subs.mapNotNull { PurchaseMapper.map(it) })
    }

    private fun describeSku(skuDetails: ProductDetails) = "sku: ${skuDetails.productId} => ${skuDetails.oneTimePurchaseOfferDetails?.formattedPrice}"

    private fun describeSubscriptionSkus(details: List<ProductDetails>) = "subscription SKUs loaded: ${details.map { it.productId }}"

    /**
     * Each query adds fixed SKUs to the owned ones, so details load even when nothing is owned. A
     * null from the client means failure, and then both results are null. Each product is
     * flattened into the list of ProductInfo it maps to.
     */
    private suspend fun loadPurchaseDetails(inapp: List<PurchaseWrapper>, subs: List<PurchaseWrapper>): Pair<List<SkuDetailsWrapper>?, List<SkuDetailsWrapper>?> {
        val inappDetails = queryInappDetails(inapp.map { it.sku })
        val subDetails = querySubsBySku(subs.map { it.sku })

        inappDetails?.forEach {
            it.log()
        }

        if (inappDetails != null && subDetails != null) {
            subDetails.forEach { d { describeSku(it) } }
            productDetails = inappDetails + subDetails
            d { describeSubscriptionSkus(subDetails) }
            return Pair(inappDetails.flatMap { ProductDetailsMapper.toProductDetails(it) }, subDetails.flatMap { ProductDetailsMapper.toProductDetails(it) })
        }

        productDetails = emptyList()
        return Pair(null, null)
    }

    /**
     * The sync time is recorded only on a forced refetch, which restarts the three-day window
     * checked in handleRefetchResult. Any entitlement in the response is stored before it is
     * returned.
     */
    private suspend fun refetchAssignedOrder(shouldRefetch: Boolean): AssignedOrderResponse? {
        val response = assignOrdersUseCase.fetchOrders(shouldRefetch)

        if (shouldRefetch) {
            PreferencesSyncLogger.instance.remove("orders_refetch")
        }

        response?.entitlement?.let { SubStatusStore.instance.setEntitlement(it) }

        return response
    }

    /**
     * Runs in this order: assigned order, owned purchases, assignable orders, product details,
     * plan selection, and then one reduce into the next state. A failure in purchases or details
     * only sets error = true and ends the run, leaving the rest of the state untouched.
     */
    private fun refreshPurchases(shouldRefetchOrder: Boolean = false, refetchSubsStatus: Boolean = false) {

        launch {

            val assignedOrderResponse = refetchAssignedOrder(shouldRefetchOrder)

            val purchasesResponse = loadOwnedPurchases()
            val owned = purchasesResponse.first
            val ownedSubs = purchasesResponse.second

            if (owned == null || ownedSubs == null) {
                e { missingWrappersMessage() }
                setState((state as AppPurchaseState).copy(error = true))
                return@launch
            }

            d { inappPurchasedMessage(owned) }
            d { subsPurchasedMessage(ownedSubs) }

            // Stays null when no order response came back, and the reducer receives that null.
            val assignableIds = assignedOrderResponse?.let {
                assignOrdersUseCase.filterUnassigned(it, owned, ownedSubs)
            }

            val (detailsInapp, detailsSubs) = loadPurchaseDetails(owned, ownedSubs)
            if (detailsInapp == null || detailsSubs == null) {
                setState((state as AppPurchaseState).copy(error = true))
                e { queryDetailsErrorMessage() }
                return@launch
            }

            // A plan is selected only under PLAN_CARD_V2, and the syncer is updated only when
            // SUB_STATUS_API is also on, so without PLAN_CARD_V2 the sync never happens.
            val selection = if (ExperimentManager.isEnabled(FeatureFlag.PLAN_CARD_V2)) {
                subStatusRepository.selectProduct(ownedSubs, refetchSubsStatus)
            } else {
                null
            }

            if (selection != null && ExperimentManager.isEnabled(FeatureFlag.SUB_STATUS_API)) {
                PurchaseSyncer.update(inappPurchases ?: emptyList(), subsPurchases ?: emptyList(), selection)
            }

            val shouldAutoAssign = ExperimentManager.isEnabled(FeatureFlag.AUTO_ASSIGN_ORDERS)

            val nextState = displayBuilder.reduce(
                    state as AppPurchaseState,
                    inAppSkuWrappers = detailsInapp,
                    inAppPurchaseWrappers = owned,
                    subscriptionSkuWrappers = detailsSubs,
                    subscriptionPurchaseWrappers = ownedSubs,
                    userOrderDetails = assignedOrderResponse,
                    assignOrderDiff = assignableIds,
                    transitionInitiations = selection
            )

            setState(nextState)

            // Tokens already sent go into grantedSkus by assignOrders. The refresh that follows a
            // successful assignment therefore finds nothing new and does not loop back into
            // assignOrders.
            if (shouldAutoAssign) {
                val assignableOrders = assignableIds ?: emptyList()
                if (assignableOrders.any { !grantedSkus.contains(it.purchaseToken) }) {
                    assignOrders()
                }
            }
        }
    }

    private fun loadingSkusMessage() = "loading skus: ******************************"

    /**
     * Lifetime add-on SKUs are always included. With no SKUs at all it returns an empty list
     * without querying, which callers treat as success, not as the null that means failure.
     */
    private suspend fun queryInappDetails(skuList: List<String>): List<ProductDetails>? {
        val allProductSkus = AddonSkus.getLifetimeAddonSkus(skuResolver) + skuList
        return if (allProductSkus.isNotEmpty()) {
            billingClient.querySkuDetailsByType(allProductSkus.toList(), "inapp")?.map { it.model }
        } else {
            emptyList()
        }
    }

    private fun describeProductId(skuDetail: ProductDetails) = "productId - ${skuDetail.productId}"

    /**
     * An empty list again skips the client call and counts as success. The logging runs only on a
     * non-null result.
     */
    private suspend fun querySubsDetails(skuList: List<String>): List<ProductDetails>? {
        d { loadingSkusMessage() }

        return if (skuList.isNotEmpty()) {
            val details = billingClient.querySkuDetailsByType(skuList, "subs")?.map { it.model }
            details?.forEach { d { describeProductId(it) } }
            details?.forEach { it.log() }
            details
        } else {
            emptyList()
        }
    }

    private fun describeSubsToLoad(subs: Set<String>) = "subs to load: $subs"

    /**
     * The month and year SKUs form a set, so an owned SKU that is already among them is queried
     * once.
     */
    private suspend fun querySubsBySku(skuList: List<String>): List<ProductDetails>? {
        val allProductSkus = SubscriptionSkus.getMonthAndYearSkus(skuResolver) + skuList
        d { describeSubsToLoad(allProductSkus) }
        return querySubsDetails(allProductSkus.toList())
    }

    /**
     * Holds purchase tokens already submitted for assignment during this ViewModel's lifetime.
     * Entries are never removed.
     */
    private val grantedSkus = mutableSetOf<String>()

    /**
     * Requires both cached lists from a successful load and at least one purchase. Tokens are
     * recorded before the call, so a failed assignment is not retried automatically. A success
     * resets the state and schedules a refresh with a refetch.
     */
    private fun assignOrders() {
        launch {
            val ownedSubs = subsPurchases ?: return@launch
            val owned = inappPurchases ?: return@launch

            if (owned.isEmpty() && ownedSubs.isEmpty()) {
                return@launch
            }

            grantedSkus.addAll((owned + ownedSubs).map { it.purchaseToken })
            postEvent(ProcessingState.Loading)

            assignOrdersUseCase.assignOrdersInTransaction(owned.mapNotNull { PurchaseMapper.map(it) }, ownedSubs.mapNotNull { PurchaseMapper.map(it) }).let { assigned ->
                if (assigned) {
                    postEvent(ProcessingState.Idle())
                    schedulePurchaseRefresh()

                } else {
                    postEvent(ProcessingState.Idle.error())
                }
            }
        }
    }

    /**
     * Three days in seconds: 86400 × 3 = 259200, used as the minimum gap between order refetches.
     */
    private val refetchTimeoutSeconds: Int = ChronoUnit.DAYS.duration.seconds.toInt() * 3

    /**
     * Stops at the first failed query. Failure is returned as false with an empty list, never as a
     * partial list.
     */
    private suspend fun queryAllPurchases(): Pair<Boolean, List<Purchase>> {
        val inapp = queryInappPurchases()
        if (!inapp.first) {
            return Pair(false, listOf())
        }

        val subs = querySubsPurchases()
        if (!subs.first) {
            return Pair(false, listOf())
        }

        return Pair(true, inapp.second + subs.second)
    }

    private fun inappErrorMessage() = "query inapp-purchase error"

    private fun describeInappResult(result: PurchaseResult) = "purchases ok: ${result.purchasesList}"

    /**
     * Only response code 0 counts as success. A missing purchase list is then treated as empty,
     * and any other code returns false.
     */
    private suspend fun queryInappPurchases(): Pair<Boolean, List<Purchase>> {

        val purchasesResult = billingClient.querySubscriptionDetails("inapp")
        if (purchasesResult.responseCode == 0) {
            d { describeInappResult(purchasesResult) }

            val purchases = purchasesResult.purchasesList

            return Pair(true, purchases ?: listOf())
        } else {
            e { inappErrorMessage() }
            return Pair(false, listOf())
        }
    }

    private fun subsErrorMessage() = "query subscription-purchase error"

    private fun describeSubsResult(result: PurchaseResult) = "purchases ok: ${result.purchasesList}"

    private suspend fun querySubsPurchases(): Pair<Boolean, List<Purchase>> {
        val purchasesResult = billingClient.querySubscriptionDetails("subs")
        if (purchasesResult.responseCode == 0) {
            d { describeSubsResult(purchasesResult) }

            val purchases = purchasesResult.purchasesList

            return Pair(true, purchases ?: listOf())
        } else {
            e { subsErrorMessage() }
            return Pair(false, listOf())
        }
    }

    private fun clearedMessage() = "PurchaseViewModel onCleared - billing client disconnect."

    private fun billingDisconnectedMessage() = "billing client: disconnected"

    /**
     * Every update is logged first. Purchases in the purchased state are acknowledged and mark a
     * status change, which clears the current action, refreshes the premium status and logs the
     * change. All purchases are then re-queried and acknowledged, and the server sync runs only if
     * something was newly purchased.
     */
    private fun handlePurchaseUpdate(purchases: List<Purchase>) {
        var purchasedSubStatusChanged = false

        purchasesEventLogger.logPurchases(purchases, productDetails, selectedOrderId, discountPercent)

        purchases.forEach {
            if (PriceFormatter.isPurchased(it)) {
                purchasedSubStatusChanged = true
                PurchaseVerifier.acknowledgePurchase(billingClient, it)
            }
        }

        // The flag passed here is false, unlike acknowledgePurchases, which passes true for the
        // same store.
        PurchaseVerifier.updatePurchases(purchaseKeeper, purchases, false)

        if (purchasedSubStatusChanged) {
            postEvent(PurchaseAction2.ClearAction)
            PremiumStatusRepository.refresh()
            ResultBus.getFirstInstance().post("premium_state_changed", ResultBusEvents.wrap(true))
        }

        ResultBus.postUpdateTimeline()

        launch {
            queryAllPurchases().let {
                if (it.first) {
                    acknowledgePurchases(it.second)
                }
            }

            if (purchasedSubStatusChanged) {
                syncPurchasesWithServer()
            }
        }
    }

    /**
     * If the state is already initialized and the client is connected, it skips reconnecting and
     * refreshes directly. Otherwise initialized is set before connecting, and the outcome arrives
     * through the two callbacks.
     */
    private fun connectBilling() {
        if (state.initialized && billingClient.isConnected()) {
            setState((state as AppPurchaseState).copy(clientState = ClientState.READY))
            refreshPurchases()

        } else {
            setState((state as AppPurchaseState).copy(initialized = true))

            billingClient.connect(
                    /* onResult = */ ::handleRefetchResult,
                    /* onClose = */ ::handleBillingDisconnect
            )
        }
    }

    /**
     * After a successful connection the order is refetched only when the three-day window for
     * "orders_refetch" has elapsed. A failed connection sets both ERROR and error.
     */
    private fun handleRefetchResult(gotResult: Boolean) {
        if (gotResult) {
            setState((state as AppPurchaseState).copy(clientState = ClientState.READY, error = false))

            val lastRefetch = PreferencesSyncLogger.instance.getDouble("orders_refetch")
            val shouldRefetchOrder = System.currentTimeMillis() / 1000.0 - lastRefetch > refetchTimeoutSeconds
            refreshPurchases(shouldRefetchOrder)

        } else {
            setState((state as AppPurchaseState).copy(clientState = ClientState.ERROR, error = true))
        }
    }

    private fun handleBillingDisconnect() {
        d { billingDisconnectedMessage() }
        setState((state as AppPurchaseState).copy(clientState = ClientState.ERROR, error = true))
    }

    /**
     * The state is reset first. After 500 ms a refresh runs that forces both an order refetch and
     * a subscription-status refetch.
     */
    private fun schedulePurchaseRefresh() {
        setState((state as AppPurchaseState).reset())
        launch {
            delay(500)
            refreshPurchases(true, true)
        }
    }

    /**
     * Actions not listed here are ignored.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is PurchaseAction.Close -> connectBilling()
            is PurchaseAction.StartPurchase -> startPurchase(action.request)
            is PurchaseAction.SelectSubSku -> selectSku(action.request)
            is PurchaseAction.HandlePurchases -> handlePurchaseUpdate(action.purchases)
            is PurchaseAction.Retry -> schedulePurchaseRefresh()
            is PurchaseAction.Idle -> assignOrders()
            is PurchaseAction.OpenLink -> ReflogApp.getInstance().openLink(action.url)
            is PurchaseAction.ManageSubscription -> {
                Analytics.log(AnalyticsEvents.subscriptionManageCta(action.sku))
                awaitingPurchase = true
                postEvent(PurchaseAction2.OpenManageSubscription(action.sku))
            }
            is PurchaseAction.Restore -> {
                if (awaitingPurchase) {
                    awaitingPurchase = false
                    schedulePurchaseRefresh()
                }
            }

            else -> { /* do nothing */
            }
        }
    }

    private fun inappPurchasedMessage(wrappers: List<PurchaseWrapper>) = "inapp purchased: $wrappers"

    private fun subsPurchasedMessage(wrappers: List<PurchaseWrapper>) = "subs purchased: $wrappers"

    /**
     * Passing the same client does nothing. A connected old client is disconnected before the
     * swap. connectBilling then reconnects unless the state is already initialized and the new
     * client reports itself connected.
     */
    fun setBillingClient(client: BillingManager) {
        if (billingClient == client) {
            return
        }

        if (billingClient.isConnected()) {
            billingClient.disconnect()
        }

        billingClient = client

        connectBilling()
    }

    private fun queryDetailsErrorMessage() = "query details error"

    /**
     * Disconnects whichever client is current when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()

        d { clearedMessage() }
        billingClient.disconnect()
    }

    private fun missingWrappersMessage() = "inapp purchased || subs purchased wrappers are null"

    /**
     * If either query fails it returns silently and the server is not synced.
     */
    private suspend fun syncPurchasesWithServer() {
        val inappResponse = queryInappPurchases()
        val inapp = (if (inappResponse.first) inappResponse.second else null) ?: return

        val subsResponse = querySubsPurchases()
        val subs = (if (subsResponse.first) subsResponse.second else null) ?: return

        PurchaseSyncer.syncPurchases(inapp, subs, subStatusRepository)
    }

    /**
     * Every purchase in the list goes to the verifier, including ones not in a purchased state;
     * the filtering is left to PurchaseVerifier.
     */
    private fun acknowledgePurchases(all: List<Purchase>) {
        all.forEach {
            PurchaseVerifier.acknowledgePurchase(billingClient, it)
        }

        PurchaseVerifier.updatePurchases(purchaseKeeper, all, true)
    }

    /**
     * A request that is not in subList is ignored, so selectedSubSku always refers to a listed
     * plan.
     */
    private fun selectSku(tag: PurchaseRequest) {
        val state = state as AppPurchaseState
        state.subs.find { it.request == tag } ?: return

        setState(state.copy(selectedSubSku = tag))
    }

    /**
     * If the client returns no details, the flow is abandoned and the order id and discount stay
     * as they were. The discount becomes null when the request is not in subList.
     */
    private fun startPurchase(tag: PurchaseRequest) {
        launch {
            val productDetails = billingClient.consumePurchase(tag.productId, if (tag.type == PurchaseType.SUBS) "subs" else "inapp") ?: return@launch
            selectedOrderId = tag.internalPattern
            val state = state as AppPurchaseState
            val sub = state.subs.find { it.request == tag }
            discountPercent = sub?.discount

            eventLogger.logEvent(AnalyticsEvents.addonPurchase(productDetails.model.productId))

            postEvent(PurchaseAction2.StartPurchaseFlow(productDetails, tag))
        }
    }
}
