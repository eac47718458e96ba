package app.scheduling

/** Merges manual values that are not defaults ahead of parsed ones, appends the manual
 *  defaults, and keeps only the eligible values. */
internal object GatedValueMerger {

    fun <T, K> mergeEligible(
        manualValues: List<T>,
        parsedValues: List<T>,
        key: (T) -> K,
        limit: Int?,
        isDefault: (T) -> Boolean = { false },
        isEligible: (T) -> Boolean = { true }
    ): List<T> {
        val activeManual = manualValues.filterNot(isDefault)
        val manualDefaults = manualValues.filter(isDefault)
        val merged = ValueMerger.mergeDistinct(activeManual, parsedValues, key) + manualDefaults
        // Filtering after the merge means an ineligible manual value still hides a parsed value
        // sharing its key.
        val eligible = merged.filter(isEligible)
        // The limit counts only eligible values.
        return if (limit != null) eligible.take(limit) else eligible
    }
}
