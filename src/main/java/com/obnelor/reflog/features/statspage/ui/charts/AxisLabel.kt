/*
 * A label's text and its position as a fraction of axis width.
 */
package com.obnelor.reflog.features.statspage.ui.charts

data class AxisLabel(val fraction: Float, val text: String)
