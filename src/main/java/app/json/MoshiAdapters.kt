/*
 * Builds a Moshi adapter for a reflected type with no qualifier annotations, passing ignoreType as
 * Moshi's fieldName argument.
 */
package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

object MoshiAdapters {
    fun <T> createAdapter(
        moshi: Moshi,
        adapter: Type,
        ignoreType: String,
        errorMessage: String
    ) : JsonAdapter<T> {
        return moshi.adapter(adapter, setOf<Annotation>(), ignoreType)
    }
}
