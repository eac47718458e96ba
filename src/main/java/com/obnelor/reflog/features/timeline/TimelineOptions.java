package com.obnelor.reflog.features.timeline;

public interface TimelineOptions {
  String getLabel();

  boolean isEnabled();

  void setEnabled(boolean enabled);
}
