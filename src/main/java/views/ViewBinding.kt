package views

import android.os.Build
import android.view.View
import com.obnelor.reflog.R

/**
 * Runs block only when value differs from the one last bound under key on this view, so a
 * repeated refresh with the same value leaves the view untouched.
 */
fun <V : View, T> V.bind(key: String, value: T, block: (V, T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val bound = getTag(R.id.bound_values) as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also {
        setTag(R.id.bound_values, it)
    }
    if (bound.containsKey(key) && bound[key] == value) {
        return
    }
    bound[key] = value
    block(this, value)
}

/** How autofill treats this view and its children (View.IMPORTANT_FOR_AUTOFILL_*). */
fun View.setImportance(mode: Int) {
    importantForAutofill = mode
}

/** Drawing behind the system bars, with the bars' insets applied as padding, from Android 10. */
fun supportsEdgeToEdge(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
