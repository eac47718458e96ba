package views

import android.view.View
import app.ui.setVisibleById

/**
 * Shows or hides a fixed set of children of [container] together.
 */
class VisibilityToggle(private val container: View, private val ids: List<Int>) {

    fun setVisible(visible: Boolean) {
        ids.forEach { container.setVisibleById(it, visible) }
    }
}
