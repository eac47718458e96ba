/*
 * Wraps bottom-sheet content in a full-width Column that adds the current navigation-bar inset as
 * bottom padding. The caller's content runs in that ColumnScope, so it can use column-only
 * modifiers such as weight.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ModalBottomSheetContent(content: @Composable ColumnScope.() -> Unit) {
    // Keeps the sheet content clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
    ) {
        content()
    }
}
