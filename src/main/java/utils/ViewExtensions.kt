package utils

import android.view.View
import app.ui.setVisible as setViewVisible

/** View helpers of the settings screens, called through the object. */
object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) = view.setViewVisible(visible)

    /** Enables or disables the view with [id] under [root]; the view must exist. */
    fun setEnabled(root: View, id: Int, enabled: Boolean) {
        root.findViewById<View>(id).isEnabled = enabled
    }
}
