package ui

import android.view.View

/** The view with [id] below this one; throws when the layout has none. */
fun <T : View> View.findRequiredView(id: Int): T = requireViewById(id)
