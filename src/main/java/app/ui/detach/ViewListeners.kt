/*
 * Keeps detach listeners and a boolean flag on each view through view tags. A view gets its
 * ListenerHolder lazily on first use, and the notify functions walk the view tree or the direct
 * children and fire each holder.
 */
package app.ui.detach

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children
import com.obnelor.reflog.R

private val listenerTag = R.id.view_detach_listener_tag
private val flagTag = R.id.view_detach_flag_tag

fun View.addDetachListener(listener: DetachListener) {
  getListenerHolder().addListener(listener)
}

/**
 * Notifies every view that allViews yields for this view, each through its own
 * holder.
 */
fun View.notifyViewDetached() {
  for (v in allViews) {
    v.getListenerHolder().notifyListeners()
  }
}

/**
 * Only direct children are notified, not the group itself or deeper descendants.
 */
fun ViewGroup.notifyGroupDetached() {
  for (child in children) {
    child.getListenerHolder().notifyListeners()
  }
}

private fun View.getListenerHolder(): ListenerHolder {
  // A tag of another type here throws ClassCastException.
  var holder = getTag(listenerTag) as ListenerHolder?

  if (holder == null) {
    holder = ListenerHolder()
    setTag(listenerTag, holder)
  }

  return holder
}

fun View.getFlag(): Boolean {
  // An unset or non-Boolean tag reads as false.
  return getTag(flagTag) as? Boolean ?: false
}

fun View.hasFlaggedParent(): Boolean {
  // Non-View ancestors are skipped before the flag is read.
  return ancestors.any { it is View && it.getFlag() }
}

fun View.removeDetachListener(listener: DetachListener) {
  getListenerHolder().removeListener(listener)
}

fun View.setFlag(flag: Boolean) {
  setTag(flagTag, flag)
}
