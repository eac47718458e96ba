/*
 * Bundles the flags that decide which parts a time-block card shows and where.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

data class CardDensity(
    val titleMaxLines: Int,
    val showTime: Boolean,
    val timeInTitleRow: Boolean,
    val showFlag: Boolean,
    val flagInTitleRow: Boolean,
    val showProjectChip: Boolean,
    val showChecklistChip: Boolean,
    val tagMode: OverflowMode,
    val showDescription: Boolean
) {
    /**
     * True if a project, checklist or tag chip may show; tags count unless their mode is None.
     */
    val hasAnyChips: Boolean
        get() = showProjectChip || showChecklistChip || tagMode != OverflowMode.None
}
