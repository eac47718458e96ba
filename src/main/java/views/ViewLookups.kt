package views

import android.view.View
import app.ui.setVisible

/** The view with id in this view's hierarchy; throws when the layout lacks it. */
fun <T : View> View.findRequired(id: Int): T = requireViewById(id)

fun View.setShown(shown: Boolean) = setVisible(shown)

/** Runs block only when value changed since the last bind under key (see bind). */
fun <V : View, T> V.bindWithKey(key: String, value: T, block: (V, T) -> Unit) = bind(key, value, block)
