/*
 * Holds a call-to-action label as UiText together with its BannerAction.
 */
package com.obnelor.reflog.features.banners

import app.ui.UiText as TextResource

data class BannerCta(
    val text: TextResource,
    val action: BannerAction
)
