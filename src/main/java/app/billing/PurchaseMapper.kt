package app.billing

import dates.EpochDates
import search.PurchaseWrapper
import t4.i_2

object PurchaseMapper {

    /**
     * Returns null when the purchase lists no product. Only the first product id is mapped.
     */
    fun toPurchaseModel(purchase: i_2): PurchaseWrapper? {
        val sku = purchase.c().firstOrNull() ?: return null
        val isMonthly = purchase.isMonthly()
        val isYearly = purchase.isYearly()

        // e() is divided by 1000 with integer division before conversion.
        return PurchaseWrapper(
            id = sku,
            isMonthly = isMonthly,
            isYearly = isYearly,
            orderId = purchase.f(),
            isAutoRenewing = purchase.i(),
            purchaseDateTime = EpochDates.toDateTime(purchase.e() / 1000)
        )
    }
}
