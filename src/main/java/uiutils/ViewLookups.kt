package uiutils

import android.view.View
import views.bind

/** The view with id in this view's hierarchy; throws when the layout lacks it. */
fun <T : View> View.find(id: Int): T = requireViewById(id)

fun View.setSelectedState(selected: Boolean) {
    isSelected = selected
}

/** Runs block only when value changed since the last bind under key (views.bind). */
fun <V : View, T> V.bindText(key: String, value: T, block: (V, T) -> Unit) = bind(key, value, block)
