/*
 * Serializes and parses JSON through one lazily built Moshi instance shared by both inline
 * helpers.
 */
package com.obnelor.reflog.core.moshi

import com.squareup.moshi.Moshi

object MoshiHelper {
    val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    inline fun <reified T> fromJson(json: String): T? {
        // T::class.java drops generic arguments, so a List<Foo> is looked up as a raw List.
        val adapter = moshi.adapter(T::class.java)

        return adapter.fromJson(json)
    }

    inline fun <reified T> toJson(data: T): String {
        val adapter = moshi.adapter(T::class.java)
        return adapter.toJson(data)
    }
}
