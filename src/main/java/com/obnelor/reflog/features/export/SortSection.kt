/*
 * Wraps the sort options in an ExportSection titled from a string resource. A new SortOptions is
 * built and invoked each time the options content composes.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.AppStrings

internal class SortSection(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val it = stringResource(AppStrings.sortTitle)
        ExportSection(
            label = it,
            optionsContent = { SortOptions(viewModel, onAction)() }
        )
    }
}
