/*
 * Defines the fixed one-time product ids, and getAllSkus merges them with whatever keywords the
 * SuggestionSource returns for the lifetime billing period.
 */
package search

import app.billing2.BillingPeriod

object ProductSkus {

    const val THEMES = "themes"
    const val REMINDERS = "reminders"
    const val ORGANIZER = "organizer"
    const val CALENDAR = "calendar"
    const val REPEATING_TASKS = "repeating_tasks"

    const val ADDON_PACK_ALL = "addon_pack_all"
    const val SUB_LIFETIME = "sub_lifetime"

    fun getProductSkuSet(): Set<String> {
        return setOf(
            THEMES,
            REMINDERS,
            ORGANIZER,
            CALENDAR,
            REPEATING_TASKS,
            ADDON_PACK_ALL
        )
    }

    fun getAllSkus(skuResolver: SuggestionSource): Set<String> {
        val subSkus = skuResolver.getKeywords(BillingPeriod.LIFETIME)
        // This is a set union, so a keyword equal to a fixed id appears once; SUB_LIFETIME is
        // absent from the fixed set and appears only if the resolver returns it.
        return getProductSkuSet() + subSkus
    }
}
