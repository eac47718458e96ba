package views

import android.view.View

/** The same padding on all four sides, in pixels. */
fun View.setPadding(px: Int) {
    setPadding(px, px, px, px)
}

/** Top and bottom padding in pixels; start and end stay as they are. */
fun View.setVerticalPadding(px: Int) {
    setPaddingRelative(paddingStart, px, paddingEnd, px)
}
