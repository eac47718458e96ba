package com.obnelor.reflog.features.banners

import texts.TextResource

data class BannerCta(
    val text: TextResource,
    val action: BannerAction
)
