/*
 * Keeps the smart hub's card list in view-model state and updates it in reaction to screen events
 * passed to handleAction. Attaching loads cards from the resolver and factory, opening may push a
 * cached purchase offer to the front, and dismissals and taps are written to the store. The fields
 * offerRequested and pendingOffer link these paths: an offer added on open is kept so that a later
 * load puts it first, until a dismissal or reset clears it.
 */
package com.obnelor.reflog.features.smarthub

import actions.Action
import app.experiments.Feature
import app.experiments.FeatureChecks
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.features.purchases.OfferCache
import com.obnelor.reflog.features.smarthub.SmartHubEvent as SmartHubAction

class SmartHubViewModel(
    private val resolver: CardTypeResolver,
    private val factory: CardFactory,
    private val logger: SmartHubStore
) : ValueViewModel<SmartHubState2>(SmartHubState2()) {

    /**
     * Set once maybeAddPurchaseOffer gets past its feature and free-user checks, so the offer is
     * tried at most once until reset clears this flag.
     */
    private var offerRequested = false
    /**
     * Holds the offer card so doLoad can place it ahead of freshly built cards; cleared when a
     * purchase-offer card is dismissed.
     */
    private var pendingOffer: HubItem? = null

    private var initialLoad = true
    private var items: List<HubItem>? = null

    /**
     * The when has no else branch, so a new CardAction subtype will not compile until it gets a
     * name here.
     */
    private fun actionName(action: CardAction): String {
        return when (action) {
            is CardAction.Navigate -> "navigate"
            is CardAction.OpenPremium -> "open_premium"
            is CardAction.OpenPurchase -> "open_purchase_offer"
            is CardAction.OpenLink -> "open_link"
            is CardAction.OpenCalendarSync -> "open_calendar_sync"
            is CardAction.OpenBoard -> "create_project"
            is CardAction.Nothing -> "dismiss"
            is CardAction.OpenWebApp -> "open_web_app"
        }
    }

    private fun trackAction(hubItem: HubItem, action: CardAction) {
        launch {
            logger.saveValue(hubItem.id, actionName(action))
        }
    }

    /**
     * The dismissal is saved before the card is removed, and state is read inside the coroutine,
     * so the filter works on the latest card list.
     */
    private fun dismissOffer(hubItem: HubItem) {
        if (hubItem.trigger == SmartHubTrigger.PURCHASE_OFFER) {
            pendingOffer = null
        }

        launch {
            logger.setDismissed(hubItem.id)
            val cards = state.cards.filter {
                it.id != hubItem.id
            }

            setValue2(state.copy(cards = cards))
        }
    }

    /**
     * Replaces the whole card list, so cards added earlier are kept only if doLoad returns them,
     * as it does for pendingOffer.
     */
    fun loadSmartHub() {
        launch {
            val items = doLoad()
            setValue2(state.copy(
                cards = items,
                initialized = true
            ))
            this@SmartHubViewModel.items = items
            initialLoad = false
        }
    }

    private suspend fun doLoad(): List<HubItem> {
        val triggers = resolver.cardTypes()
        val dayCount = resolver.boardCount()
        val isFreeUser = resolver.isFreeUser
        val purchaseCount = resolver.purchaseCount
        val list = triggers
                .map { factory.createCard(it, dayCount, isFreeUser, purchaseCount) }

        val pendingOffer = pendingOffer
        val items = if (pendingOffer != null) listOf(pendingOffer) + list else list
        // One card per trigger; a pending offer comes first and wins.
        return items
                .distinctBy { it.trigger }
    }

    /**
     * Runs only when the feature flag is on and the user is not free. Example: an existing offer
     * at index 2 is filtered out and the new card is inserted at index 0. If the cache is empty,
     * the attempt still counts.
     */
    private fun maybeAddPurchaseOffer() {
        if (offerRequested) {
            return
        }

        if (!FeatureChecks.isFeatureEnabled(Feature.SMART_HUB_OFFER_ENABLED) || resolver.isFreeUser) {
            return
        }

        offerRequested = true

        val offer = OfferCache.getCachedOffer()
        if (offer != null) {
            val card = factory.createCard(SmartHubTrigger.PURCHASE_OFFER, purchaseCount = resolver.purchaseCount, offer = offer)
            this.pendingOffer = card

            val mutableCards = state.cards.filter {
                it.trigger != SmartHubTrigger.PURCHASE_OFFER
            }.toMutableList()

            mutableCards.add(0, card)
            setValue2(state.copy(cards = mutableCards))
        }
    }

    /**
     * Clears the offer and load bookkeeping but leaves the current cards in state.
     */
    fun reset() {
        initialLoad = true
        items = null
        offerRequested = false
        pendingOffer = null
    }

    override fun handleAction(action: Action) {
        when (action) {
            is SmartHubAction.ScreenAttached -> loadSmartHub()
            is SmartHubAction.ScreenOpened -> {
                maybeAddPurchaseOffer()
            }
            is SmartHubAction.CardAction -> trackAction(action.card, action.action)
            is SmartHubAction.CardDismissed -> dismissOffer(action.card)
            is SmartHubAction.UpdatePosition -> setValue2(state.copy(
                    currentPosition = action.position
            ))
            is SmartHubAction.ScreenDetached -> reset()
            is SmartHubAction.LogImpression -> {
                // getOrNull skips positions outside the current list, and the counter is written
                // at once, not in a coroutine.
                val card = state.cards.getOrNull(action.position)
                if (card != null) {
                    logger.setCounter(card.id, action.position)
                }
            }
        }
    }
}
