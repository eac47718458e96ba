/*
 * Holds one banner's id, texts, primary action, optional secondary call to action and type, with
 * empty texts and promotion type as defaults.
 */
package com.obnelor.reflog.features.banners

import app.ui.TextResources
import app.ui.UiText

data class Banner constructor(
    val id: String,
    val title: UiText,
    val content: UiText = TextResources.fromText(""),
    val cta: UiText = TextResources.fromText(""),
    val action: BannerAction = BannerAction.NO_ACTION,
    val secondaryCta: BannerCta? = null,
    val type: BannerType = BannerType.PROMOTIONS
)
