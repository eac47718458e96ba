/*
 * Abstracts a remote configuration source that fetches, resets and activates values with callbacks
 * and reads them by key.
 */
package app.experiments

interface ExperimentConfigStore {
    fun applyConfig(onActivated: () -> Unit)

    fun getLongValue(key: String): Long

    fun resetAndFetchConfig(onComplete: () -> Unit)

    fun fetchConfig(onComplete: () -> Unit)

    fun getStringValue(key: String): String

    fun refresh()

    fun hasValue(key: String) : Boolean
}
