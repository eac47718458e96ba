/*
 * Singleton that creates the timeline route as a TimelineScreen and tests whether a router path is
 * one.
 */
package com.obnelor.reflog.features.timeline;

import com.obnelor.routes.Route;
import com.obnelor.routes.RouterPath;

public final class TimelineRouteFactory {
  public static final TimelineRouteFactory INSTANCE = new TimelineRouteFactory();

  private TimelineRouteFactory() {
  }

  /**
   * Returns true only for TimelineScreen instances; null gives false.
   */
  public final boolean isTimelineRoute(RouterPath router) {
    return router != null && router instanceof TimelineScreen;
  }

  public final Route createTimelineRoute() {
    return new TimelineScreen();
  }
}
