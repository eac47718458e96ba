/*
 * Installs a back-press callback for as long as this composable stays in composition. The callback
 * is built once, its enabled flag is refreshed after every successful recomposition, and it is
 * registered with the provided dispatcher under the current lifecycle owner. It always calls the
 * newest onBack lambda, so callers may pass a new lambda on each recomposition.
 */
package app.ui.backnav

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner

@Composable
public fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    // Lets the remembered callback read the latest onBack without being rebuilt.
    val currentOnBack by rememberUpdatedState(onBack)

    // Remember in Composition a back callback that calls the `onBack` lambda
    val backCallback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() {
                currentOnBack()
            }
        }
    }
    // Keep the callback's enabled state in sync with `enabled`
    SideEffect {
        backCallback.isEnabled = enabled
    }

    // Throws IllegalStateException when no dispatcher owner is provided.
    val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
        "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
    }.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current
    // Register the callback with the dispatcher for the current lifecycle owner
    // and remove it when the effect leaves the composition
    DisposableEffect(lifecycleOwner, backDispatcher) {
        backDispatcher.addCallback(lifecycleOwner, backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}
