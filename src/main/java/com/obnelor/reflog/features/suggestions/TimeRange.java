/*
 * Holds an immutable start and end pair compared by value. Its text form converts both ends with
 * DateUtils.minuteToLocalTime and joins them with " - ". TimeRanges builds on these accessors for
 * overlap and merge checks.
 */
package com.obnelor.reflog.features.suggestions;

import java.time.LocalTime;

import time.util.DateUtils;

final class TimeRange {
    /**
     * Both ends go through minuteToLocalTime, so they are read as minute counts. Nothing checks
     * that start is at most end.
     */
    private final int start;
    private final int end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Ignores the current fields and simply builds a new range from the two arguments.
     */
    public final TimeRange copy(int start, int end) {
        return new TimeRange(start, end);
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    @Override
    public String toString() {
        LocalTime startTime = DateUtils.minuteToLocalTime(this.start);
        LocalTime endTime = DateUtils.minuteToLocalTime(this.end);
        return startTime + " - " + endTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeRange)) {
            return false;
        }
        TimeRange timeRange = (TimeRange) obj;
        return this.start == timeRange.start && this.end == timeRange.end;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns its argument, so the hash is start * 31 + end; for example,
        // (60, 90) gives 1860 + 90 = 1950. Equal ranges therefore hash equally, in line with
        // equals.
        return (Integer.hashCode(this.start) * 31) + Integer.hashCode(this.end);
    }
}
