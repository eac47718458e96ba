/*
 * Adapts a lambda into a DataStore CorruptionHandler: on corrupted data it returns whatever
 * replacement value the lambda builds.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class DataStoreUpdater<T> (private val produceNewData: (CorruptionException) -> T): CorruptionHandler<T> {
    override suspend fun handleCorruption(state: CorruptionException): T {
        return this.produceNewData.invoke(state)
    }
}
