/*
 * Builds OkHttp requests on the app's base URL and JSON request bodies serialized with the shared
 * Moshi instance.
 */
package com.obnelor.reflog.core.networking

import com.obnelor.reflog.core.moshi.MoshiHelper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object ApiRequests {

    val jsonMediaType: MediaType
        get() = JSON_MEDIA_TYPE

    fun toRequestBody(jsonObj: Any?): RequestBody {
        // A null object becomes an empty body that still carries the JSON media type.
        val json = jsonObj?.let { MoshiHelper.moshi.adapter<Any>(Any::class.java).toJson(jsonObj) } ?: ""
        return json.toRequestBody(JSON_MEDIA_TYPE)
    }

    /**
     * The path is joined to the base URL by plain string concatenation, so it must supply any
     * separator the base URL lacks.
     */
    fun requestBuilder(path: String): Request.Builder {
        return Request.Builder()
            .url(AppUrlProvider.getInstance().getBaseUrl() + path)
    }

    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
}
