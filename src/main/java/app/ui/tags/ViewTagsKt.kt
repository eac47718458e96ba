package app.ui.tags

import android.view.View
import android.view.ViewGroup
import v2.h1_2
import v2.j1_2

private val listenerTagKey = R.id.listener

/**
 * Lazily creates the view's ListenerSet and stores it in the tag, so later calls on the same view
 * share one set.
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
        // A missing or non-Boolean tag reads as false.
        return getTag(flagTagKey) as? Boolean ?: false
    }
    set(value) {
        setTag(flagTagKey, value)
    }

fun View.hasFlaggedAncestor(): Boolean {
    // Elements that are not Views count as unflagged.
    return j1_2.i(this).any { (it as? View)?.flag ?: false }
}

fun View.addListener(listener: ViewLifecycleListener) {
    getOrCreateHolder(this).addListener(listener)
}

fun View.removeListener(listener: ViewLifecycleListener) {
    // Also creates an empty holder when the view had none.
    getOrCreateHolder(this).removeListener(listener)
}

fun View.fireDescendants() {
    j1_2.h(this).forEach {
        // Views without a holder get an empty one attached here.
        getOrCreateHolder(it).invoke()
    }
}

fun ViewGroup.fireChildren() {
    h1_2.e(this).forEach {
        getOrCreateHolder(it).invoke()
    }
}
