package v5

import android.view.View

/** The same padding on all four sides, in pixels. */
fun View.setUniformPadding(px: Int) {
    setPadding(px, px, px, px)
}
