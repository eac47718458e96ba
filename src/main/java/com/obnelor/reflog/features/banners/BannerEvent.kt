/*
 * BannersView maps PickCategory to Initialize, and Basic to InfoBannerAction with name used as the
 * banner id.
 */
package com.obnelor.reflog.features.banners

import app.events.subscriptions.Event

sealed class BannerEvent : Event {
    data class PickCategory(val category: BannerScreen): BannerEvent()

    data class Basic(val name: String): BannerEvent()
}
