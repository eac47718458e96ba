/*
 * Immutable value holding an item count and a total of scheduled minutes, with field-by-field
 * equality, hashing and a data-class style string. The minutes are kept as a long, so totals above
 * the int range still fit.
 */
package com.obnelor.reflog.features.timeline;

public final class TimeBlockLockedSummary {
  private final int items;
  private final long scheduledMinutes;

  public TimeBlockLockedSummary(int items, long scheduledMinutes) {
    this.items = items;
    this.scheduledMinutes = scheduledMinutes;
  }

  /**
   * copy requires both values; nothing is carried over from this instance.
   */
  public final TimeBlockLockedSummary copy(int items, long scheduledMinutes) {
    return new TimeBlockLockedSummary(items, scheduledMinutes);
  }

  public final int getItems() {
    return this.items;
  }

  public final long getScheduledMinutes() {
    return this.scheduledMinutes;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TimeBlockLockedSummary) {
        TimeBlockLockedSummary summary = (TimeBlockLockedSummary)other;
        if (this.items == summary.items && this.scheduledMinutes == summary.scheduledMinutes) {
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
    // Long.hashCode XORs the high and low 32 bits, so small totals hash to themselves: items 2 and
    // minutes 45 give 2 * 31 + 45 = 107.
    return Integer.hashCode(this.items) * 31 + Long.hashCode(this.scheduledMinutes);
  }

  @Override
  public String toString() {
    return "TimeBlockLockedSummary(items=" + this.items + ", scheduledMinutes=" + this.scheduledMinutes + ')';
  }
}
