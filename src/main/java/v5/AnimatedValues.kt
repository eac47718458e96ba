package v5

import android.view.View
import app.ui.bindTagValue
import app.ui.fadeTo
import app.ui.setTagValue

/**
 * Binds [value] under [key]: when it differs from the value bound last, [bind] shows it and the
 * view fades in; an equal value leaves the view as it is.
 */
fun <V : View, T> V.setAnimatedValue(key: String, value: T, bind: (V, T) -> Unit) {
    bindTagValue(key, value) { _, newValue ->
        bind(this, newValue)
        fadeTo(300L)
    }
}

/** Stops the running fade and stores [value] under [key] without binding it. */
fun View.cancelAnimatedValue(key: String, value: Any?) {
    animate().cancel()
    alpha = 1f
    setTagValue(key, value)
}
