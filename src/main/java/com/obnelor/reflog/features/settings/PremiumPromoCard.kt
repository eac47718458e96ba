/*
 * Row model of the promo card, bound by bindPremiumPromoCard. Only its primary button triggers
 * onClick.
 */
package com.obnelor.reflog.features.settings

import v5.TextResource

data class PremiumPromoCard(
        val title: TextResource,
        val description: TextResource,
        val ctaText: TextResource,
        val reduceTopPadding: Boolean,
        val onClick: () -> Unit
)
