/*
 * Fills the share-card preview. Without a model or tint it clears the image and loading flag;
 * otherwise it sets loading, waits on awaitLayerPreview, then stores the bitmap and clears
 * loading.
 */
package com.obnelor.reflog.features.sharecards.entry

import android.os.SystemClock
import androidx.compose.ui.graphics.layer.GraphicsLayer
import kotlinx.coroutines.delay

internal suspend fun loadPreview(
    input: CaptureInput,
    state: ShareCardState,
    layer: GraphicsLayer
) {
    if (input.model == null || input.tint == null) {
        state.setImage(null)
        state.setLoading(false)
        return
    }

    val hasPreviousImage = state.image != null
    val start = SystemClock.uptimeMillis()
    state.setLoading(true)

    val bitmap = awaitLayerPreview(layer)
    if (hasPreviousImage) {
        // keep the loading state visible for at least 350 ms when replacing a preview
        val elapsed = SystemClock.uptimeMillis() - start
        // For example, a 120 ms capture waits 230 ms more; at 350 ms or more the remaining time is
        // zero or negative, and delay returns at once.
        val remaining = 350L - elapsed
        delay(remaining)
    }

    state.setImage(bitmap)
    state.setLoading(false)
}
