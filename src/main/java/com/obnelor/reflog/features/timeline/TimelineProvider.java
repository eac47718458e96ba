/*
 * Exposes the current timeline feed as an ItemStatus for callers to read.
 */
package com.obnelor.reflog.features.timeline;

import notes.ItemStatus;

public interface TimelineProvider {
    ItemStatus getFeed();
}
