/*
 * Actions that BannersViewModel branches on in handleAction. BannersView posts Seen, Dismiss,
 * Initialize and InfoBannerAction.
 */
package com.obnelor.reflog.features.banners

import actions.Action
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.routes.Router

sealed class BannerAction2 : Action {
    /**
     * OpenBanner and BannerClick are plain classes, so two instances are equal only if they are
     * the same object. Their route and fragment go straight to the controller.
     */
    class OpenBanner(val banner: Banner, val route: Router?, val fragment: BaseRouteFragment): BannerAction2()

    class BannerClick(val banner: Banner, val route: Router?, val fragment: BaseRouteFragment): BannerAction2()

    data class Seen(val banner: Banner): BannerAction2()

    data class Dismiss(val banner: Banner): BannerAction2()

    data class Initialize(val category: BannerScreen): BannerAction2()

    data class InfoBannerAction(val bannerId: String): BannerAction2()

    data class SaveState(val fullyExpanded: Boolean): BannerAction2()
}
