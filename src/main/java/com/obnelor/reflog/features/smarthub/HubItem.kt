package com.obnelor.reflog.features.smarthub

import app.ui.UiText

/**
 * One smart hub card as CardFactory builds it (named by its trigger) and CardViewHolder shows it:
 * an icon with an optional background image, an optional header, a title, a body text, an
 * optional progress bar and up to two buttons.
 */
data class HubItem(
    val cardId: String,
    val trigger: SmartHubTrigger,
    val style: SmartHubStyle = SmartHubStyle.DEFAULT,
    val header: UiText? = null,
    val title: UiText,
    val subtitle: UiText,
    val iconStart: Int? = null,
    val iconBg: Int? = null,
    val progress: CardProgress? = null,
    val primaryButton: CardButton,
    val secondaryButton: CardButton? = null
) {
    val id: String get() = cardId
    val icon: Int? get() = iconStart
    val image: Int? get() = iconBg
    val body: UiText get() = subtitle
    val primaryCta: CardButton get() = primaryButton
    val secondaryCta: CardButton? get() = secondaryButton
}

/** A card button: its label and the action a tap runs. */
data class CardButton(val label: UiText, val action: CardAction) {
    val text: UiText get() = label
}

/** What the card's progress row reads: the label, the whole percent and the ceiling. */
val CardProgress.label: String? get() = progressText
val CardProgress.percent: Int get() = getPercent()
val CardProgress.total: Int get() = max
