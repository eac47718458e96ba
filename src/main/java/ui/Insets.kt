package ui

import android.view.View
import androidx.core.view.ViewCompat

/**
 * With [enabled] false, drops the window-inset listener the screen's
 * base fragment installs, so a screen shown inside another one keeps its own padding; true leaves
 * the view as it is.
 */
fun setInsetsEnabled(view: View, enabled: Boolean) {
    if (!enabled) {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
