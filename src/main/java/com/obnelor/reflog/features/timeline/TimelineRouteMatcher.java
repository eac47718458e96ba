/*
 * Singleton that creates timeline routes as TimelineScreen instances and treats a route path as a
 * timeline route only when it is a TimelineScreen.
 */
package com.obnelor.reflog.features.timeline;

import com.obnelor.routes.Route;
import com.obnelor.routes.RouterPath;

public final class TimelineRouteMatcher {

    public static final TimelineRouteMatcher instance = new TimelineRouteMatcher();

    private TimelineRouteMatcher() {
    }

    /**
     * A null route yields false.
     */
    public final boolean isTimelineRoute(RouterPath route) {
        return (route != null && route instanceof TimelineScreen);
    }

    public final Route createTimelineRoute() {
        return new TimelineScreen();
    }
}
