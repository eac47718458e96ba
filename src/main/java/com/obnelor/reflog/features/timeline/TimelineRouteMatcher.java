package com.obnelor.reflog.features.timeline;

import com.obnelor.routes.Router;
import com.obnelor.routes.TransitionRoute;

public final class TimelineRouteMatcher {

    public static final TimelineRouteMatcher instance = new TimelineRouteMatcher();

    private TimelineRouteMatcher() {
    }

    public final boolean isTimelineRoute(Router route) {
        // A null route gives false rather than throwing.
        return (route != null && route instanceof TimelineScreen);
    }

    /**
     * Each call builds a new TimelineScreen.
     */
    public final TransitionRoute createTimelineRoute() {
        return new TimelineScreen();
    }
}
