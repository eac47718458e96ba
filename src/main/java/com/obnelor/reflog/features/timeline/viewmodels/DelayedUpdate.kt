package com.obnelor.reflog.features.timeline.viewmodels

import kotlinx.coroutines.delay

/**
 * Internal class for handling delayed update with retry
 */
private class DelayedUpdate(
    private val viewModel: TimelineViewModel2
) {
    suspend fun run() {
        // Waits 100 ms and then emits Retry; if the caller is cancelled during the delay, the
        // retry is never emitted.
        delay(100)
        viewModel.emit(TimelineAction.Retry)
    }
}
