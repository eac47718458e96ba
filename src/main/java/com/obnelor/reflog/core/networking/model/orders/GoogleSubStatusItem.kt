/*
 * Holds a subscription's sku, token and auto-renew flag, all three required and non-null in JSON.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleSubStatusItem(
    @Json(name = "sku") val sku: String,
    @Json(name = "token") val token: String,
    @Json(name = "auto_renew") val autoRenew: Boolean
)
