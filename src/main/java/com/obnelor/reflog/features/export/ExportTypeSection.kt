/*
 * Wraps the export-type options in an ExportSection titled from a string resource. Each time the
 * options content composes, it builds a new ExportTypeOptions and invokes it at once.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.AppStrings

internal class ExportTypeSection(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val it = stringResource(AppStrings.exportTypeTitle)
        ExportSection(
            label = it,
            optionsContent = { ExportTypeOptions(viewModel, onAction)() }
        )
    }
}
