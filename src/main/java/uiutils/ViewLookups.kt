package uiutils

import android.view.View
import views.bind

fun View.setSelectedState(selected: Boolean) {
    isSelected = selected
}

/** Runs block only when value changed since the last bind under key (views.bind). */
fun <V : View, T> V.bindText(key: String, value: T, block: (V, T) -> Unit) = bind(key, value, block)
