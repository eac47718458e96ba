/*
 * Single-method contract a component calls to request a timeline refresh.
 */
package com.obnelor.reflog.features.timeline;

public interface TimelineRefresher {
  void refresh();
}
