/*
 * Builds per-frame jank data from Android FrameMetrics. The UI time is the sum of the UI-thread
 * stage durations and is compared to the jank budget. Its end time is passed with the start to
 * collectIntervalStates when the holder's state is not null. One FrameData instance is updated and
 * returned for every frame.
 */
package app.performance

import android.view.FrameMetrics
import android.view.View
import android.view.Window

internal class FrameMetricsJankListener(
    jankStats: JankStats,
    view: View,
    window: Window
) : BaseFrameMetricsListener(jankStats, view, window) {

    /**
     * Callers that keep this reference see the values of later frames, since it is mutated in
     * place.
     */
    val frameData = FrameData(0,0, 0, 0, 0, false, stateInfo)

    override fun getFrameDuration(metrics: FrameMetrics): Long {
        // Returns the DEADLINE metric, not a measured duration.
        return metrics.getMetric(FrameMetrics.DEADLINE)
    }

    override fun buildFrameData(startNanos: Long, jankFrameBudget: Long, frameMetrics: FrameMetrics): FrameData {

        // E.g. stages of 1+2+1+3+4+2 ms give 13 ms, which is not jank against a 16 ms budget.
        val frameDuration = frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION)
            .plus(frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION))
            .plus(frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION))
            .plus(frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION))
            .plus(frameMetrics.getMetric(FrameMetrics.DRAW_DURATION))
            .plus(frameMetrics.getMetric(FrameMetrics.SYNC_DURATION))

        val endTime = startNanos + frameDuration
        // Set before collectIntervalStates, which is passed frameEndNanos.
        frameEndNanos = endTime

        metricsStateHolder.state?.collectIntervalStates(
            frameStartNanos = startNanos,
            frameEndNanos = frameEndNanos,
            state = stateInfo
        )
        val isJank = frameDuration > jankFrameBudget

        val totalDuration = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION)
        // CPU time is total minus GPU plus swap buffers, e.g. 20 - 5 + 1 = 16 ms.
        val cpuDuration = totalDuration
            .minus(frameMetrics.getMetric(FrameMetrics.GPU_DURATION))
            .plus(frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION))
        // time spent past the frame deadline
        val overrun = totalDuration.minus(frameMetrics.getMetric(FrameMetrics.DEADLINE))

        frameData.update(
            frameStartNanos = startNanos,
            frameDurationUiNanos = frameDuration,
            frameDurationCpuNanos = cpuDuration,
            frameDurationTotalNanos = totalDuration,
            frameOverrunNanos = overrun,
            isJank = isJank
        )

        return frameData
    }
}
