package com.obnelor.reflog.features.timeline;

public interface TimelineEntry2 {
  String getSubtitle();

  boolean isCompleted();

  /**
   * Title and description may be any CharSequence; subtitle is a plain String.
   */
  CharSequence getDescription();

  CharSequence getTitle();
}
