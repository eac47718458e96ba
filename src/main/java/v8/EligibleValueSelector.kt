package v8

/**
 * Non-default manual values are merged with parsed values (deduplicated by key);
 * default manual values are appended after them, then only eligible values are kept.
 */
object EligibleValueSelector {

    fun <T, K> selectEligibleValues(
        manualValues: List<T>,
        parsedValues: List<T>,
        key: (T) -> K,
        limit: Int?,
        isDefault: (T) -> Boolean = { false },
        isEligible: (T) -> Boolean = { true }
    ): List<T> {
        val nonDefaultManual = manualValues.filterNot(isDefault)
        // Defaults keep their manual order and are not deduplicated by key.
        val defaults = manualValues.filter(isDefault)

        // There is no limit here, so truncation happens after the eligibility filter and
        // ineligible items never take a slot.
        val ordered = DistinctValueMerger.mergeDistinctValues(
            manualValues = nonDefaultManual,
            parsedValues = parsedValues,
            key = key
        ) + defaults

        val eligible = ordered.filter(isEligible)
        return if (limit == null) eligible else eligible.take(limit)
    }
}
