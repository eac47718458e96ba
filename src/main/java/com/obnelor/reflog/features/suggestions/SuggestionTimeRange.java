/*
 * Immutable pair of start and end minutes with value equality, a 31-based hash and a "start - end"
 * clock-time text form. Nothing checks that start precedes end or that either value falls in any
 * range.
 */
package com.obnelor.reflog.features.suggestions;

import java.time.LocalTime;

import time.util.DateUtils;

final class SuggestionTimeRange {
  private final int endMinute;
  private final int startMinute;

  public SuggestionTimeRange(int startMinute, int endMinute) {
    this.startMinute = startMinute;
    this.endMinute = endMinute;
  }

  /**
   * copy takes both values, so neither field is carried over from this instance.
   */
  public final SuggestionTimeRange copy(int startMinute, int endMinute) {
    return new SuggestionTimeRange(startMinute, endMinute);
  }

  public final int getEndMinute() {
    return this.endMinute;
  }

  public final int getStartMinute() {
    return this.startMinute;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SuggestionTimeRange) {
        SuggestionTimeRange range = (SuggestionTimeRange)other;
        if (this.startMinute == range.startMinute && this.endMinute == range.endMinute) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Integer.hashCode returns the value itself, so start 60 and end 120 hash to 60 * 31 + 120 =
    // 1980.
    return Integer.hashCode(this.startMinute) * 31 + Integer.hashCode(this.endMinute);
  }

  @Override
  public String toString() {
    // Each minute goes through DateUtils.minuteToLocalTime, and the two LocalTime values are
    // joined with " - " in their own string form.
    LocalTime start = DateUtils.minuteToLocalTime(this.startMinute);
    LocalTime end = DateUtils.minuteToLocalTime(this.endMinute);
    return start + " - " + end;
  }
}
