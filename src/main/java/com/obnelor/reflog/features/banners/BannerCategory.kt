package com.obnelor.reflog.features.banners

/**
 * Where a banner is shown; the timeline is the only place so far.
 */
enum class BannerCategory {
    TIMELINE
}
