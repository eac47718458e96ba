package app.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.obnelor.reflog.base.BaseViewModel2

/**
 * The view model's state as Compose state: it starts at the current value and follows every new
 * one while the composition's lifecycle owner is started.
 */
@Composable
fun <S> observeAsState(viewModel: BaseViewModel2<S>): State<S> {
    val lifecycleOwner = LocalLifecycleOwner.current
    val state = remember(viewModel) { mutableStateOf(viewModel.state) }
    DisposableEffect(viewModel, lifecycleOwner) {
        viewModel.observe(lifecycleOwner) { state.value = it }
        onDispose { }
    }
    return state
}
