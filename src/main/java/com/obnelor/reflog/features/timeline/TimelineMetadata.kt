package com.obnelor.reflog.features.timeline

import app.badge.display.MetadataType

/**
 * The metadata badges each kind of timeline row shows, in display order.
 */
object TimelineMetadata {
    /** Note and task rows: every badge. */
    fun defaults(): List<MetadataType> = MetadataType.entries

    /** Reminder and repeating-task rows. */
    fun entryMetadata(): List<MetadataType> = listOf(MetadataType.TIME, MetadataType.PROGRESS, MetadataType.PRIORITY, MetadataType.BOARD, MetadataType.REMINDER)

    /** Planned (ghost) task rows. */
    fun taskMetadata(): List<MetadataType> = listOf(MetadataType.TIME)

    /** Calendar event rows. */
    fun create(): List<MetadataType> = listOf(MetadataType.TIME)
}
