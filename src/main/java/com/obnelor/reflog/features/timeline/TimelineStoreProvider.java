package com.obnelor.reflog.features.timeline;

import priority.Priority;

public interface TimelineStoreProvider {
  /**
   * The returned value is a Priority.
   */
  Priority getTimelineStore();
}
