/*
 * Holds one introductory pricing phase: the price as text, its period, the number of cycles and
 * whether it is the current phase.
 */
package com.obnelor.reflog.features.purchases

import billing3.Period

data class IntroPricing(
        val price: String,
        val period: Period,
        val cycles: Int,
        val current: Boolean
)
