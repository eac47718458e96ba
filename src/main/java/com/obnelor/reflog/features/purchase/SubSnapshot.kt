/*
 * Moshi-serialized record of a subscription's order ids, trial flag and last-seen time.
 */
package com.obnelor.reflog.features.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubSnapshot(
    val orderId: String?,
    val isTrial: Boolean,
    val cancelledOrderId: String?,
    val lastSeen: Long,
)
