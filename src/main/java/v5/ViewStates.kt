package v5

import android.view.View

/**
 * Dims a view that does not apply at the moment (half opacity), and shows it fully otherwise.
 */
fun View.setEnabledAlpha(enabled: Boolean) {
    alpha = if (enabled) 1f else 0.5f
}

/**
 * Blinks the view twice (fades to a third of its opacity and back) to draw the eye to it, and
 * leaves it at its opacity from before.
 */
fun View.flash() {
    val startAlpha = alpha
    val faded = startAlpha / 3f
    animate().cancel()
    animate().alpha(faded).setDuration(150L).withEndAction {
        animate().alpha(startAlpha).setDuration(150L).withEndAction {
            animate().alpha(faded).setDuration(150L).withEndAction {
                animate().alpha(startAlpha).setDuration(150L)
            }
        }
    }
}
