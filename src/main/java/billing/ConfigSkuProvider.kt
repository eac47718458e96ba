/*
 * Resolves subscription product ids per period from remote config. Configured values are accepted
 * only with the "sub_" prefix and otherwise fall back to hardcoded defaults. getAllSkus merges
 * configured, default and discount ids into one set of bare product ids.
 */
package billing

import billing2.SkuProvider
import experiments.ExperimentManager
import experiments.FeatureFlag
import billing3.Period2

class ConfigSkuProvider(private val config: ExperimentManager): SkuProvider {

    /**
     * Keeps the text before the first colon, so "sub_sep23:base-month-jan26" becomes "sub_sep23";
     * a value without a colon is returned whole.
     */
    private fun baseSku(sku: String): String {
        return sku.split(":")[0]
    }

    override fun getSku(period: Period2): String {
        val key = when (period) {
            Period2.MONTH -> FeatureFlag.MONTHLY_SUB_SKU
            Period2.YEAR -> FeatureFlag.YEARLY_SUB_SKU
            Period2.LIFETIME -> FeatureFlag.LIFETIME_SUB_SKU
        }

        val v = config.getFeatureStringValue(key)
        // An empty or unprefixed config value falls back to the default, so a bad flag never
        // yields a blank id.
        return if (v.startsWith("sub_")) {
            v
        } else {
            getBaseSku(period)
        }
    }

    override fun getAllSkus(period: Period2): Set<String> {
        // Every id is reduced to its product part before merging, so duplicates collapse: with no
        // config, MONTH gives just {"sub_sep23"}.
        return setOf(getSku(period), getBaseSku(period)).map { baseSku(it) }.toSet() + getDiscountSkus(period).map { baseSku(it) }.toSet()
    }

    override fun getDiscountSkus(period: Period2): List<String> {
        val key = when (period) {
            Period2.MONTH -> FeatureFlag.MONTHLY_SUB_SKU_DISCOUNT_CSV
            Period2.YEAR -> FeatureFlag.YEARLY_SUB_SKU_DISCOUNT_CSV
            Period2.LIFETIME -> FeatureFlag.LIFETIME_SUB_SKU_DISCOUNT
        }

        // Splits the flag as comma-separated text, trims each entry and drops any without the
        // "sub_" prefix, so " sub_a , x ,sub_b" gives [sub_a, sub_b].
        val values = config.getFeatureStringValue(key).trim().split(",").map { it.trim() }.filter {
            it.startsWith("sub_")
        }

        if (values.isEmpty()) {
            // With no valid discount entries the result is never empty; it holds the single
            // regular id for the period.
            return listOf(getSku(period))
        }

        return values
    }

    override fun getBaseSku(period: Period2): String {
        return when (period) {
            Period2.MONTH -> "sub_sep23:base-month-jan26"
            Period2.YEAR -> "sub_sep23:base-year-jan26"
            Period2.LIFETIME -> "sub_lifetime"
        }
    }
}
