/*
 * Adds an on/off switch to the library's selection predicate. Every key and position check fails
 * while it is off. When it is on, subclasses decide through matchesKey and matchesPosition.
 */
package pridavex

import androidx.recyclerview.selection.SelectionTracker

abstract class SelectionPredicate<K : Any> : SelectionTracker.SelectionPredicate<K>() {

    override fun canSelectMultiple(): Boolean = true

    /**
     * Both selecting and deselecting are refused while disabled, since nextState is not checked.
     */
    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        return enabled && matchesPosition(position)
    }

    override fun canSetStateForKey(key: K, nextState: Boolean): Boolean {
        return enabled && matchesKey(key)
    }

    /**
     * Starts false, so nothing can be selected until setEnabled(true) is called.
     */
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = this.enabled

    abstract fun matchesPosition(position: Int): Boolean

    abstract fun matchesKey(key: K): Boolean

}
