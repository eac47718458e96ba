package com.obnelor.reflog.features.purchases

import com.android.billingclient.api.f_2
import billing3.ProductDetails

data class ProductDetailsInterOp(
    val model: ProductDetails,
    val data: f_2?
)
