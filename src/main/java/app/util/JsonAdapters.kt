/*
 * Looks up a Moshi adapter for a type with no qualifier annotations, throwing a
 * NullPointerException that names the message if none is returned.
 */
package app.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun Moshi.requireAdapter(
    type: Class<*>,
    fieldName: String,
    message: String
): JsonAdapter<Any> =
    adapter<Any>(type, emptySet(), fieldName) ?: throw NullPointerException("$message must not be null")
