/*
 * Wraps the type chips in a section headed by the localized type-filter title.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes

internal class TypeFilterSection(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val title = stringResource(StringRes.typeFilterTitle)
        showSectionWithContent(title) {
            // A new TypeFilterChips is built and invoked each time this block composes.
            TypeFilterChips(state, onAction)()
        }
    }
}
