package extensions

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Devices whose smallest width is at least 600 dp get the tablet layouts.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

/**
 * Lets the user type in the field again: enabled, focusable by touch and with a cursor.
 */
fun EditText.setEditable() {
    isEnabled = true
    isFocusableInTouchMode = true
    isCursorVisible = true
}

/**
 * A screen with its own top bar gets no top inset from BaseRouteFragment, so the top bar takes the
 * status bar height as extra top padding. The floating button sits in the root, which
 * BaseRouteFragment already pads clear of the navigation bar, so it needs nothing more.
 */
fun linkViews(topBar: View, fab: View) {
    val topPadding = topBar.paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(topBar) { v, insets ->
        v.setPadding(v.paddingLeft, topPadding + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.paddingRight, v.paddingBottom)
        insets
    }
}
