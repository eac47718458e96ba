/*
 * Supplies timeline statistics, returned as a Priority value.
 */
package com.obnelor.reflog.features.timeline;

import priority.Priority;

public interface TimelineStatsProvider {

    public Priority getStats();
}
