/*
 * Commits a finished timeline state: it stores the state, publishes it to observers, schedules the
 * scroll sync for the selected date, then clears the batch-update flag.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.features.timeline.TimelineState

/**
 * Internal class for handling coroutine to apply new state
 */
private class ApplyStateCoroutine(
    private val viewModel: TimelineViewModel2,
    private val state: TimelineState,
    private val scrollParams: ScrollParams
) {
    fun run() {
        viewModel.storeState(state)
        viewModel.liveState.publish(state)
        viewModel.scheduleSyncAction(scrollParams, state.selectedDate)
        viewModel.setInBatchUpdate(false)
    }
}
