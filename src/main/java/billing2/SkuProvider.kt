package billing2

import billing3.Period2

/**
 * The store product ids offered for each billing period: the configured id, the fixed default
 * id, the discount ids shown first, and all of them reduced to their product part.
 */
interface SkuProvider {
    fun getSku(period: Period2): String
    fun getAllSkus(period: Period2): Set<String>
    fun getDiscountSkus(period: Period2): List<String>
    fun getBaseSku(period: Period2): String
}
