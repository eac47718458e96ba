/*
 * Singleton exposing the timeline's grouping choices. The primary, secondary and tertiary lists
 * are fetched from DisplayFieldGroups on each call. The time-only grouping and filter lists are
 * built once, in the static initializer, and the same objects are returned every time.
 */
package com.obnelor.reflog.features.timeline;

import java.util.List;

import kotlin.collections.CollectionsKt;

import display.DisplayField;
import display.DisplayFieldGroups;

public final class TimelineGroupings {
  public static final TimelineGroupings INSTANCE = new TimelineGroupings();
  private static final List<DisplayField> timeOnlyGroupings;
  private static final List<DisplayField> timeOnlyFilters;
  /**
   * A static final int constant is inlined into callers at compile time, so changing it means
   * recompiling them.
   */
  public static final int groupingSpanCount = 8;

  private TimelineGroupings() {
  }

  public final List<DisplayField> getGroupingOptionsPrimary() {
    return DisplayFieldGroups.INSTANCE.getPrimary();
  }

  public final List<DisplayField> getGroupingOptionsSecondary() {
    return DisplayFieldGroups.INSTANCE.getSecondary();
  }

  public final List<DisplayField> getGroupingOptionsTertiary() {
    return DisplayFieldGroups.INSTANCE.getTertiary();
  }

  public final List<DisplayField> getTimeOnlyFilters() {
    return timeOnlyFilters;
  }

  public final List<DisplayField> getTimeOnlyGroupings() {
    return timeOnlyGroupings;
  }

  static {
    DisplayField field = DisplayField.TIME;
    // Each field gets its own CollectionsKt.e result, both built from DisplayField.TIME alone.
    timeOnlyGroupings = CollectionsKt.e(field);
    timeOnlyFilters = CollectionsKt.e(field);
  }
}
