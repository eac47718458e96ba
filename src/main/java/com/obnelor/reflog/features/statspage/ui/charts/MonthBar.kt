/*
 * Holds one bar's count, label, optional year label and description.
 */
package com.obnelor.reflog.features.statspage.ui.charts

data class MonthBar(
    val count: Int,
    val label: String,
    val yearLabel: String?,
    val description: String
)
