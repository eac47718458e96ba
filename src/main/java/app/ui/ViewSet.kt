package app.ui

import android.view.View
import android.view.ViewGroup

/**
 * Manages a set of [View] instances, providing bulk visibility control.
 *
 * The views are copied into an ordered [MutableList] at construction time.
 */
class ViewSet {
    /**
     * The views are copied, so later changes to the caller's list do not affect this set.
     */
    private val views: MutableList<View> = ArrayList()

    /**
     * Constructs a [ViewSet] from the given [views].
     *
     * @param views the list of [View] instances to manage
     */
    constructor(views: List<View>) {
        this.views.addAll(views)
    }

    /**
     * Constructs a [ViewSet] by resolving the given [viewIds] against [root].
     *
     * @param root the view hierarchy to search for view IDs
     * @param viewIds list of resource IDs to resolve via [ViewGroup.findViewById]
     */
    constructor(root: ViewGroup, viewIds: List<Int>) {
        // IDs are looked up once, in the order given. Views added to root afterwards are not
        // picked up.
        this.views.addAll(viewIds.map { root.findViewById<View>(it)!! })
    }

    /**
     * Applies [setVisible] with [visible] to every managed view.
     *
     * @param visible true to show all views, false to hide them
     */
    fun setAllVisible(visible: Boolean) {
        for (view in views) view.setVisible(visible)
    }
}
