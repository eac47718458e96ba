/*
 * Provides static helpers over TimeRange values: a pairwise overlap test, a test against every
 * element of a list, and merging two ranges into their covering span. Each public method delegates
 * to a private one, and anyOverlap reuses rangesOverlap.
 */
package com.obnelor.reflog.features.suggestions;

import java.util.Iterator;
import java.util.List;

public abstract class TimeRanges {
    public static final boolean overlaps(TimeRange timeRange, TimeRange timeRange2) {
        return rangesOverlap(timeRange, timeRange2);
    }

    public static final boolean overlapsAny(List<TimeRange> list, TimeRange timeRange) {
        return anyOverlap(list, timeRange);
    }

    public static final TimeRange merge(TimeRange timeRange, TimeRange timeRange2) {
        return mergeRanges(timeRange, timeRange2);
    }

    /**
     * Ends are exclusive, so ranges that only touch don't overlap. For example, 60-90 and 90-120
     * check 90 > 90, which is false.
     */
    private static final boolean rangesOverlap(TimeRange timeRange, TimeRange timeRange2) {
        return timeRange.getEnd() > timeRange2.getStart() && timeRange.getStart() < timeRange2.getEnd();
    }

    /**
     * Checks elements in list order and stops at the first overlap; an empty list returns false.
     */
    private static final boolean anyOverlap(List<TimeRange> list, TimeRange timeRange) {
        Iterator<TimeRange> it = list.iterator();
        while (it.hasNext()) {
            if (rangesOverlap(it.next(), timeRange)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the earliest start and the latest end. Disjoint inputs also cover the gap between
     * them: 0-30 and 60-90 merge into 0-90.
     */
    private static final TimeRange mergeRanges(TimeRange timeRange, TimeRange timeRange2) {
        return new TimeRange(Math.min(timeRange.getStart(), timeRange2.getStart()), Math.max(timeRange.getEnd(), timeRange2.getEnd()));
    }
}
