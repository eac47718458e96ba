package views

import android.view.View
import app.ui.fadeInAndThen

/**
 * Fades the view in to fully opaque over the duration.
 */
fun View.fadeIn(duration: Long = 300L) = fadeInAndThen(duration) {}
