/*
 * Shows at most one bottom-sheet composable at a time inside a ComposeView added to a given
 * container. The factory creates the view and sets content that wraps an always-drawn persistent
 * composable and the current sheet in ReflogTheme. Because the sheet is held in Compose state,
 * show and clear take effect through recomposition. Each sheet gets a dismiss callback that calls
 * clear.
 */
package com.obnelor.reflog.compose.components

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.theme2.ReflogTheme

class BottomSheetHost private constructor(
    private val composeView: ComposeView
) {

    /**
     * Compose state, so reading it inside setContent makes the view recompose whenever a sheet is
     * shown or cleared.
     */
    private val sheetState = mutableStateOf<(@Composable (() -> Unit) -> Unit)?>(null)

    private var sheet: (@Composable (() -> Unit) -> Unit)?
        get() = sheetState.value
        set(value) { sheetState.value = value }

    fun clear() {
        sheet = null
    }

    /**
     * Replaces any sheet already showing.
     */
    fun show(sheet: @Composable (() -> Unit) -> Unit) {
        this.sheet = sheet
    }

    companion object {

        fun attachToFragment(fragment: Fragment, container: ViewGroup): BottomSheetHost {
            return createHost(fragment.requireContext(), container)
        }

        fun attachToActivity(activity: Activity, container: ViewGroup, persistent: @Composable () -> Unit): BottomSheetHost {
            return createHost(activity, container, persistent)
        }

        private fun createHost(context: Context, container: ViewGroup, persistent: @Composable () -> Unit = {}): BottomSheetHost {
            val view = ComposeView(context).apply {
                // Added with zero width and height.
                container.addView(this, ViewGroup.LayoutParams(0, 0))
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            }

            return BottomSheetHost(view).also { host ->
                view.setContent {
                    ReflogTheme {
                        persistent()
                        host.sheet?.invoke {
                            host.clear()
                        }
                    }
                }
            }
        }
    }
}
