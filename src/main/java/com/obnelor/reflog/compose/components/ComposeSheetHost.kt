/*
 * Shows at most one Compose sheet over a fragment by adding a hidden ComposeView to a container.
 * Call attachTo first: it builds the view and the host, then sets content that reads the host's
 * observable sheet slot. show fills that slot and dismiss clears it, and either one triggers
 * recomposition.
 */
package com.obnelor.reflog.compose.components

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.theme.AppTheme

typealias SheetContent = @Composable (() -> Unit) -> Unit

class ComposeSheetHost private constructor(
    private val view: ComposeView
) {
    /**
     * Snapshot state, so assigning it from show or dismiss recomposes the content set in attachTo;
     * null draws nothing.
     */
    private var sheet by mutableStateOf<SheetContent?>(null)

    fun dismiss() {
        sheet = null
    }

    /**
     * Replaces any sheet already shown, since the host has a single slot.
     */
    fun show(sheet: SheetContent) {
        this.sheet = sheet
    }

    companion object {
        fun attachTo(fragment: Fragment, container: ViewGroup): ComposeSheetHost {
            val view = ComposeView(fragment.requireContext())
            // The view is added with zero width and height, so it takes no space in the container.
            container.addView(view, ViewGroup.LayoutParams(0, 0))
            view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val host = ComposeSheetHost(view)
            view.setContent {
                AppTheme {
                    // With no sheet set, the early return leaves the composition empty.
                    val sheet = host.sheet ?: return@AppTheme
                    // The lambda handed to the sheet is its dismiss callback, clearing the slot.
                    sheet { host.dismiss() }
                }
            }

            return host
        }
    }
}
