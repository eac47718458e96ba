/*
 * Fetches a Moshi adapter for a parameterized type with no qualifier annotations, passing name
 * along for error reporting.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.ParameterizedType

object MoshiAdapters {
    fun adapterFor(moshi: Moshi, type: ParameterizedType, name: String, message: String): JsonAdapter<Any> {
        val adapter: JsonAdapter<Any>? = moshi.adapter<Any>(type, emptySet(), name)
        // A null adapter becomes an exception whose text starts with message.
        return adapter ?: throw NullPointerException("$message must not be null")
    }
}
