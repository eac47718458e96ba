/*
 * Adds an enabled switch to the tracker's predicate. While it is false, every key and position is
 * refused for both selecting and deselecting. While it is true, the subclass checks decide, and
 * multiple selection is always allowed.
 */
package bulk

import androidx.recyclerview.selection.SelectionTracker

abstract class SelectionPredicate<K : Any>: SelectionTracker.SelectionPredicate<K>() {

    var enabled = false

    override fun canSelectMultiple(): Boolean = true

    override fun canSetStateForKey(key: K, nextState: Boolean): Boolean {
        return enabled && isSelectable(key)
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        return enabled && isSelectablePosition(position)
    }

    abstract fun isSelectablePosition(position: Int): Boolean

    abstract fun isSelectable(key: K): Boolean
}
