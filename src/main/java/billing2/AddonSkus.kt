/*
 * Holds addon product ids as constants and combines them with the lifetime subscription ids from
 * an SkuProvider.
 */
package billing2

import billing3.Period2

object AddonSkus {
  const val THEMES = "themes"
  const val REMINDERS = "reminders"
  const val ORGANIZER = "organizer"
  const val CALENDAR = "calendar"
  const val REPEATING_TASKS = "repeating_tasks"
  const val ADDON_PACK_ALL = "addon_pack_all"
  const val LIFETIME = "sub_lifetime"

  /**
   * The getter builds a new set on every access, and it does not include LIFETIME.
   */
  val addonSkus: Set<String>
    get() = setOf(
      THEMES,
      REMINDERS,
      ORGANIZER,
      CALENDAR,
      REPEATING_TASKS,
      ADDON_PACK_ALL,
    )

  /**
   * Set union merges an id returned by the resolver that is already an addon id.
   */
  fun getLifetimeAddonSkus(skuResolver: SkuProvider): Set<String> {
    return addonSkus + skuResolver.getAllSkus(Period2.LIFETIME)
  }

}
