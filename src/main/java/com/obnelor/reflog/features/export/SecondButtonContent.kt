/*
 * Draws the same export action label as FirstButtonContent, as a lone Text within a button's
 * RowScope.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.R

@Composable
internal fun RowScope.SecondButtonContent() {
    Text(stringResource(R.string.export_action))
}
