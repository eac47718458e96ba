/*
 * Supplies a button's row content: a single Text showing the export action string, callable only
 * inside a RowScope.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.R

@Composable
internal fun RowScope.FirstButtonContent() {
    Text(stringResource(R.string.export_action))
}
