package livedata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Starts observing this [LiveData] and represents its values via [State]. Every time there would
 * be new value posted into the [LiveData] the returned [State] will be updated causing recomposition
 * of every [State.value] usage.
 */
@Composable
fun <T : Any> LiveData<T?>.observeAsState(): State<T?> {
    // Seeds the State with the current value, which is null until something has been set.
    return observeAsState(initial = value)
}

/**
 * Starts observing this [LiveData] and represents its values via [State].
 * Every time there would be new value posted into the [LiveData] the returned [State]
 * will be updated causing recomposition of every [State.value] usage.
 *
 * @param initial An initial value for the returned [State]
 */
@Composable
fun <R, T : R> LiveData<T>.observeAsState(initial: R): State<R> {
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps one State across recompositions, so the initial value is read only on first
    // composition. isInitialized separates an explicitly set null from no value yet.
    val state = remember { mutableStateOf(if (isInitialized) value as T else initial) }
    // Keyed on both the LiveData and the owner. A change to either removes the old observer and
    // registers a new one.
    DisposableEffect(this, lifecycleOwner) {
        val observer = Observer<T> { state.value = it }
        observe(lifecycleOwner, observer)
        LiveDataDisposable(this@observeAsState, observer)
    }
    return state
}
