/*
 * Pairs a card button's display text with the CardAction it fires.
 */
package com.obnelor.reflog.features.smarthub

import app.ui.UiText

data class SmartHubCta(
    val text: UiText,
    val action: CardAction
)
