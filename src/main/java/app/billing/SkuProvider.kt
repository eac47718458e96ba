/*
 * Supplies product ids for each billing period from experiment config, with hard-coded defaults
 * behind it. A configured id is used only when it starts with "sub_", otherwise the fixed id is
 * used. Suggestions come from a comma-separated config list and fall back to that single id, and
 * keywords merge the base ids of all of these.
 */
package app.billing

import app.billing2.BillingPeriod
import app.experiments.ExperimentManager
import app.experiments.Feature
import search.SuggestionSource

class SkuProvider(private val config: ExperimentManager) : SuggestionSource {

    /**
     * Keeps the text before the first colon, so "sub_sep23:base-month-jan26" gives "sub_sep23"; a
     * string without a colon comes back whole.
     */
    private fun getBaseSkuId(id: String): String {
        return id.split(":")[0]
    }

    override fun getSuggestions(period: BillingPeriod): List<String> {
        val list = when(period) {
            BillingPeriod.MONTH -> Feature.MONTHLY_SUB_SKU_DISCOUNT_CSV
            BillingPeriod.YEAR -> Feature.YEARLY_SUB_SKU_DISCOUNT_CSV
            BillingPeriod.LIFETIME -> Feature.LIFETIME_SUB_SKU_DISCOUNT
        }.let {
            // Entries are trimmed and only "sub_" ones kept, so " sub_a , x, sub_b" gives [sub_a,
            // sub_b]; an empty value splits to [""], which the filter removes, so the fallback
            // applies.
            config.getFeatureStringValue(it).trim().split(",").map { it.trim() }.filter {
                it.startsWith("sub_")
            }
        }

        // if no suggestions are provided, just take from the base pack
        return if (list.isEmpty()) {
            listOf(getSubtitle(period))
        } else {
            list
        }
    }

    override fun getKeywords(period: BillingPeriod): Set<String> {
        // Set union drops duplicates, so default and configured ids sharing a base id appear once.
        val base = setOf(getBaseSkuId(getSubtitle(period)), getBaseSkuId(getTitle(period)))
        return base + getSuggestions(period).map { getBaseSkuId(it) }.toSet()
    }

    override fun getSubtitle(period: BillingPeriod): String {
        val name = when(period) {
            BillingPeriod.MONTH -> Feature.MONTHLY_SUB_SKU
            BillingPeriod.YEAR -> Feature.YEARLY_SUB_SKU
            BillingPeriod.LIFETIME -> Feature.LIFETIME_SUB_SKU
        }

        val sub = config.getFeatureStringValue(name)
        // Any configured value not starting with "sub_", including an empty one, falls back to the
        // fixed id from getTitle.
        return if (sub.startsWith("sub_")) sub else getTitle(period)
    }

    override fun getTitle(period: BillingPeriod): String {
        return when(period) {
            BillingPeriod.MONTH -> "sub_sep23:base-month-jan26"
            BillingPeriod.YEAR -> "sub_sep23:base-year-jan26"
            BillingPeriod.LIFETIME -> "sub_lifetime"
        }
    }
}
