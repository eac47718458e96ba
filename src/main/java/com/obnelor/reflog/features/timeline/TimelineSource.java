package com.obnelor.reflog.features.timeline;

import app.notes.TaskStatus;

public interface TimelineSource {
  /**
   * The returned value is a TaskStatus.
   */
  TaskStatus getTimelineSource();
}
