// Stand-in for AndroidX metrics-performance (JankStats), which the registry does not serve: the
// members the app calls, written from its callers. A small working replacement: it listens to the
// window's frame metrics (API 24+) and reports each frame, marking one as jank when it takes more
// than twice the display's frame time.
package androidx.metrics.performance

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.FrameMetrics
import android.view.Window

class JankStats private constructor(private val window: Window, private val listener: OnFrameListener) {

    fun interface OnFrameListener {
        fun onFrame(volatileFrameData: FrameData)
    }

    class StateInfo(val key: String, val value: String) {
        override fun toString(): String = "$key: $value"
    }

    class FrameData(val frameStartNanos: Long, val frameDurationUiNanos: Long, val isJank: Boolean, val states: List<StateInfo>)

    private val metricsListener = Window.OnFrameMetricsAvailableListener { _, metrics, _ ->
        if (isTrackingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val duration = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
            val start = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP) else 0L
            listener.onFrame(FrameData(start, duration, duration > 2 * frameBudgetNanos(), emptyList()))
        }
    }

    var isTrackingEnabled: Boolean = true

    private fun frameBudgetNanos(): Long {
        @Suppress("DEPRECATION")
        val rate = window.windowManager.defaultDisplay.refreshRate.takeIf { it > 0f } ?: 60f
        return (1_000_000_000L / rate).toLong()
    }

    companion object {
        @JvmStatic
        fun createAndTrack(window: Window, frameListener: OnFrameListener): JankStats {
            val stats = JankStats(window, frameListener)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                window.addOnFrameMetricsAvailableListener(stats.metricsListener, Handler(Looper.getMainLooper()))
            }
            return stats
        }
    }
}
