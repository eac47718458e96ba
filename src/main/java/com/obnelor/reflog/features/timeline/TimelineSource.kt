/*
 * Exposes one TaskStatus (notes.ItemStatus) value through the timelineSource property.
 */
package com.obnelor.reflog.features.timeline

import notes.ItemStatus as TaskStatus

interface TimelineSource {
    val timelineSource: TaskStatus
}
