package v8

/**
 * Merges manual and parsed items with key-based deduplication.
 */
object DistinctValueMerger {

    fun <T, K> mergeDistinctValues(
        manualValues: List<T>,
        parsedValues: List<T>,
        key: (T) -> K,
        limit: Int? = null
    ): List<T> {
        // distinctBy keeps the first occurrence, so manual items beat parsed items with equal
        // keys.
        val merged = (manualValues + parsedValues).distinctBy(key)
        return if (limit == null) merged else merged.take(limit)
    }
}
