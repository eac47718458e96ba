/*
 * Listener with two no-argument callbacks, one for a primary and one for a secondary action.
 */
package com.obnelor.reflog.features.timeline;

public interface TimelineActionsListener {
  void onPrimaryAction();

  void onSecondaryAction();
}
