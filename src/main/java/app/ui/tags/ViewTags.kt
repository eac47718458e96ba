/*
 * Keeps a ListenerSet and a boolean flag on each view through view tags, so listeners added to a
 * view fire when an ancestor calls fireDescendants or its parent calls fireChildren.
 */
package app.ui.tags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children
import com.obnelor.reflog.R

private val listenerTagKey = R.id.listener

/**
 * Attaches an empty set on first use, even when the caller is only firing or removing.
 */
private fun getOrCreateHolder(view: View): ListenerSet {
    var holder = view.getTag(listenerTagKey) as ListenerSet?
    if (holder == null) {
        holder = ListenerSet()
        view.setTag(listenerTagKey, holder)
    }
    return holder
}

private val flagTagKey = R.id.flag

var View.flag: Boolean
    get() {
        return getTag(flagTagKey) as? Boolean ?: false
    }
    set(value) {
        setTag(flagTagKey, value)
    }

fun View.hasFlaggedAncestor(): Boolean {
    // Ancestors can be parents that are not Views; those count as unflagged.
    return ancestors.any { (it as? View)?.flag ?: false }
}

fun View.addListener(listener: ViewLifecycleListener) {
    getOrCreateHolder(this).addListener(listener)
}

fun View.removeListener(listener: ViewLifecycleListener) {
    getOrCreateHolder(this).removeListener(listener)
}

fun View.fireDescendants() {
    // allViews includes this view itself, so its own listeners fire too.
    allViews.forEach {
        getOrCreateHolder(it).invoke()
    }
}

fun ViewGroup.fireChildren() {
    children.forEach {
        getOrCreateHolder(it).invoke()
    }
}
