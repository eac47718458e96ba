package com.obnelor.reflog.features.smarthub

import common.TextResource

/**
 * Only id, type, title, subtitle and cta are required. The rest default to absent, or to the
 * DEFAULT style.
 */
data class SmartHubCard(
    val id: String,
    val type: CardType,
    val header: TextResource? = null,
    val title: TextResource,
    val subtitle: TextResource,
    val cta: CardAction,
    val secondaryCta: CardAction? = null,
    val style: CardStyle = CardStyle.DEFAULT,
    val iconRes: Int? = null,
    val backgroundGraphicRes: Int? = null,
    val progress: CardProgress? = null
)
