/*
 * Pairs a billing3 ProductDetails model with an optional Play Billing ProductDetails object.
 */
package com.obnelor.reflog.features.purchases

import billing3.ProductDetails

data class ProductDetailsInterOp(
    val model: ProductDetails,
    val data: com.android.billingclient.api.ProductDetails?
)
