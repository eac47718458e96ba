package views

import android.view.View

/** View lookups in the `ViewExtensionsHelper.x(view, ...)` form the timeline screen calls. */
object ViewExtensionsHelper {
    /** The child with this id; throws when the layout has none. */
    fun findRequired(view: View, id: Int): View = view.requireViewById(id)

    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
