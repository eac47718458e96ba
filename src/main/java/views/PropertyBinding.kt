package views

import android.view.View

/**
 * Records value under key on this view, as the value that the next render's observeProperty calls
 * compare with.
 */
fun <T> View.bindProperty(key: String, value: T) = bind(key, value) { _, _ -> }

/**
 * Runs block when value differs from the one last bound under key on this view, and records it.
 */
fun <T> View.observeProperty(key: String, value: T, block: (View, T) -> Unit) = bind(key, value, block)
