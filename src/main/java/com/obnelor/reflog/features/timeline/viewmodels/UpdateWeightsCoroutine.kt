package com.obnelor.reflog.features.timeline.viewmodels

/**
 * Internal class for handling coroutine to update weights
 */
private class UpdateWeightsCoroutine(
    private val viewModel: TimelineViewModel2,
    private val weights: Map<String, Float>
) {
    suspend fun run() {
        // The weights are written as given, and no view state is updated here.
        viewModel.noteRepository.updateListPositions(weights)
    }
}
