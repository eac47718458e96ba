/*
 * Exposes one Priority value through the timelineStore property, nothing more.
 */
package com.obnelor.reflog.features.timeline

import priority.Priority

interface TimelineStoreProvider {
    val timelineStore: Priority
}
