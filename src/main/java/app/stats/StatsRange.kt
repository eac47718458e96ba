/*
 * Lists the stats ranges with their labels and premium flags, and resolves a requested range to
 * one the user may open.
 */
package app.stats

enum class StatsRange(val label: String, val isPremium: Boolean) {
    LAST_7("last7", false),
    LAST_30("last30", true),
    THIS_MONTH("thisMonth", true),
    LAST_MONTH("lastMonth", true),
    THIS_YEAR("thisYear", true),
    CUSTOM("custom", true);

    companion object {
        val default: StatsRange = LAST_7

        val quickRanges: List<StatsRange> = listOf(LAST_7, LAST_30)
        val longRanges: List<StatsRange> = listOf(THIS_MONTH, LAST_MONTH, THIS_YEAR, CUSTOM)

        fun resolve(range: StatsRange?, allowPremium: Boolean): StatsRange {
            // A null range, or a premium range without premium access, falls back to LAST_7, so
            // resolve(THIS_YEAR, false) gives LAST_7.
            val candidate = range?.takeIf { allowPremium || !it.isPremium }
            return candidate ?: default
        }

        fun findByLabel(label: String?): StatsRange? {
            return entries.firstOrNull { it.label == label }
        }
    }
}
