package com.obnelor.reflog.features.purchases

import premium.PremiumFeature

/**
 * A route that hosts the purchase list: the feature the list opens for, and whether it is shown
 * embedded as a root screen, where the screen keeps no insets of its own.
 */
interface PurchasesHost {
    val feature: PremiumFeature?

    fun isEmbedded(): Boolean
}
