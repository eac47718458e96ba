package app.scheduling

/** Merges manual and parser values of the same field, manual first, keeping the first value
 *  for each key. */
internal object ValueMerger {

    fun <T, K> mergeDistinct(
        manualValues: List<T>,
        parsedValues: List<T>,
        key: (T) -> K,
        limit: Int? = null
    ): List<T> {
        val seen = HashSet<K>()
        val merged = ArrayList<T>()
        for (value in manualValues + parsedValues) {
            // Manual values come first, so on a key clash the manual value wins and later
            // duplicates drop.
            if (seen.add(key.invoke(value))) merged.add(value)
        }
        return if (limit != null) merged.take(limit) else merged
    }
}
