/*
 * Holds a JankStats with an overridable no-op reporting-change hook and a shared lastFrameId that
 * starts at -1.
 */
package app.performance

import androidx.metrics.performance.JankStats

internal open class JankStatsHolder(val jankStats: JankStats) {
    companion object {
        var lastFrameId: Long = -1
    }

    open fun onReportingChanged(isInReportingRegion: Boolean) {
    }
}
