/*
 * View state for the banner UI, which draws nothing until initialized.
 */
package com.obnelor.reflog.features.banners

data class BannerState(
    val initialized: Boolean = false,
    val category: BannerScreen? = null,
    val banner: Banner? = null,
    val fullyExpanded: Boolean = true
)
