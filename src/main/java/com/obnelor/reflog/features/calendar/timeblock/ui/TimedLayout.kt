package com.obnelor.reflog.features.calendar.timeblock.ui

/**
 * Layout result that includes both laid out items and stacks.
 */
internal data class TimedLayout(
    val items: List<LayoutItem>,
    val stacks: List<StackLayout>
)
