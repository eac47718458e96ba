/*
 * Holds a product's price in micros and its currency, both nullable, keyed by sku.
 */
package com.obnelor.reflog.features.purchase

data class SubCharge(
    val sku: String,
    val priceMicros: Long?,
    val currency: String?,
) {
    val productSku: String get() = sku
}
