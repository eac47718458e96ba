/*
 * Holds the data for one smart hub card; the header, secondary action, icon, background graphic
 * and progress may be null.
 */
package com.obnelor.reflog.features.smarthub

import app.ui.UiText
data class SmartHubCard(
    val id: String,
    val type: CardType,
    val header: UiText? = null,
    val title: UiText,
    val subtitle: UiText,
    val cta: CardAction,
    val secondaryCta: CardAction? = null,
    val style: CardStyle = CardStyle.DEFAULT,
    val iconRes: Int? = null,
    val backgroundGraphicRes: Int? = null,
    val progress: CardProgress? = null
)
