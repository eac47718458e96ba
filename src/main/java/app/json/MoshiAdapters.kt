package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.ParameterizedType

object MoshiAdapters {
    fun createAdapter(
        moshi: Moshi,
        adapter: ParameterizedType,
        ignoreType: String,
        errorMessage: String
    ) : JsonAdapter<Any> {
        // No qualifier annotations are applied; ignoreType is passed as Moshi's field name
        // argument.
        return moshi.adapter(adapter, setOf<Annotation>(), ignoreType)
    }
}
