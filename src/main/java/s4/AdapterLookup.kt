package s4

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Looks up, for a generated JSON adapter, Moshi's adapter of one property: [name] is that
 * property, [expression] the call that a null result is reported as.
 */
object AdapterLookup {
    fun <T> adapter(moshi: Moshi, type: Type?, name: String, expression: String): JsonAdapter<T> =
        checkNotNull(moshi.adapter<T>(checkNotNull(type) { name }, emptySet(), name)) { "$expression must not be null" }
}
