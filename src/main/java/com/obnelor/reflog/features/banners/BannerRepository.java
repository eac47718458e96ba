/*
 * Loads banners for a screen, a banner's actions and content for a route and fragment, or one
 * banner by id, and records dismissals and clicks. Every operation takes a SuspendContinuation as
 * its last argument and returns a plain Object.
 */
package com.obnelor.reflog.features.banners;

import com.obnelor.reflog.base.BaseRouteFragment;
import com.obnelor.routes.Route;

import async.SuspendContinuation;

public interface BannerRepository {
    Object loadScreenBanners(BannerScreen bannerScreen, SuspendContinuation continuation);

    Object loadBannerActions(Banner banner, Route route, BaseRouteFragment baseRouteFragment, SuspendContinuation continuation);

    Object loadBannerContent(Banner banner, Route route, BaseRouteFragment baseRouteFragment, SuspendContinuation continuation);

    Object loadBannerById(String id, SuspendContinuation continuation);

    Object dismissBanner(Banner banner, SuspendContinuation continuation);

    Object recordBannerClick(Banner banner, SuspendContinuation continuation);
}
