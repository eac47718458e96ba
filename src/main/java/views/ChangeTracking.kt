package views

import android.view.View
import com.obnelor.reflog.R

/**
 * Remembers, on the view, the last value bound under key and hands onChange the view, the new value
 * and the one bound before it (null on the first bind), so a caller can animate real changes only.
 */
fun <T> View.trackChange(key: String, value: T?, onChange: (View, T?, T?) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val values = (getTag(R.id.tracked_values) as? MutableMap<String, Any?>) ?: mutableMapOf<String, Any?>().also {
        setTag(R.id.tracked_values, it)
    }
    @Suppress("UNCHECKED_CAST")
    val old = values[key] as T?
    values[key] = value
    onChange(this, value, old)
}
