/*
 * Holds the immutable state of the subscription purchase screen: client state, loaded
 * subscriptions and premium items, the selected request, an error flag, assignedOrdersDiff and
 * banners. copy builds updated instances the way a data class would, and equals, hashCode and
 * toString cover all eight constructor values. screenState projects a subset of them into a
 * SubscriptionPurchaseState on first access and keeps it for the instance's lifetime.
 */
package com.obnelor.reflog.features.purchases

import billing.product.PremiumItem
import billing.product.SubscriptionItem
import search.PurchaseRequest

class PurchaseScreenState(
        val initialized: Boolean = false,
        val clientState: ClientState = ClientState.PREPARING,
        val subs: List<SubscriptionItem> = emptyList(),
        val subsPremiumItems: List<PremiumItem> = emptyList(),
        val selectedSubSku: PurchaseRequest? = null,
        val error: Boolean = false,
        val assignedOrdersDiff: Int? = null,
        val banners: List<AddOnBanner> = emptyList()
) {

    /**
     * Uses Kotlin's default synchronized lazy, so concurrent readers share one built object, and
     * each copy gets its own fresh cache.
     */
    private val screenStateLazy = lazy { buildScreenState() }

    /**
     * clientState and assignedOrdersDiff are not passed on, so changing only those leaves the
     * projection's inputs unchanged.
     */
    private fun buildScreenState(): SubscriptionPurchaseState {
        return SubscriptionPurchaseState(
                initialized = initialized,
                subs = subs,
                premiumItems = subsPremiumItems,
                error = error,
                banners = banners,
                selectedSku = selectedSubSku
        )
    }

    fun copy(
            initialized: Boolean = this.initialized,
            clientState: ClientState = this.clientState,
            subs: List<SubscriptionItem> = this.subs,
            subsPremiumItems: List<PremiumItem> = this.subsPremiumItems,
            selectedSubSku: PurchaseRequest? = this.selectedSubSku,
            error: Boolean = this.error,
            assignedOrdersDiff: Int? = this.assignedOrdersDiff,
            banners: List<AddOnBanner> = this.banners
    ): PurchaseScreenState {
        return PurchaseScreenState(
            initialized,
            clientState,
            subs,
            subsPremiumItems,
            selectedSubSku,
            error,
            assignedOrdersDiff,
            banners
        )
    }

    val screenState by screenStateLazy

    /**
     * True only when both lists are empty; one subscription and no premium items gives false.
     */
    fun isEmpty(): Boolean {
        return subs.isEmpty() && subsPremiumItems.isEmpty()
    }

    /**
     * The cached screenState is not compared, since it derives from the fields that are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseScreenState) return false

        if (initialized != other.initialized) return false
        if (clientState != other.clientState) return false
        if (subs != other.subs) return false
        if (subsPremiumItems != other.subsPremiumItems) return false
        if (selectedSubSku != other.selectedSubSku) return false
        if (error != other.error) return false
        if (assignedOrdersDiff != other.assignedOrdersDiff) return false
        if (banners != other.banners) return false

        return true
    }

    /**
     * Combines the same eight fields as equals with the usual 31 multiplier, hashing null as 0, so
     * equal states hash alike.
     */
    override fun hashCode(): Int {
        var result = initialized.hashCode()
        result = 31 * result + clientState.hashCode()
        result = 31 * result + subs.hashCode()
        result = 31 * result + subsPremiumItems.hashCode()
        result = 31 * result + (selectedSubSku?.hashCode() ?: 0)
        result = 31 * result + error.hashCode()
        result = 31 * result + (assignedOrdersDiff?.hashCode() ?: 0)
        result = 31 * result + banners.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppPurchaseState(initialized=$initialized, clientState=$clientState, subs=$subs, subsPremiumItems=$subsPremiumItems, selectedSubSku=$selectedSubSku, error=$error, assignedOrdersDiff=$assignedOrdersDiff, banners=$banners)"
    }


}
