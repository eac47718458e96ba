/*
 * Response listing subscriptions and purchases, both declared non-null, so a reply missing either
 * key cannot be read into this type; entitlement may be null.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedOrderResponse(
        @Json(name = "subs")
        val subs: List<AssignedSubscription>,

        @Json(name = "purchases")
        val purchases: List<AssignedPurchase>,

        @Json(name = "entitlement")
        val entitlement: UserEntitlement?
)
