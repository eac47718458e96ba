package ui

import android.view.View

/**
 * Shows the view and fades it in from transparent over the given duration.
 */
fun View.animateIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/**
 * Slides the view from where it stands to the given translation (pixels) over the duration.
 */
fun View.animateTranslationY(translationY: Int, duration: Long) {
    animate().translationY(translationY.toFloat()).setDuration(duration).start()
}

/**
 * Fades the view in from transparent; onEnd runs once it is opaque.
 */
fun View.animateAlpha(onEnd: () -> Unit = {}) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).withEndAction(onEnd).start()
}
