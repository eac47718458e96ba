/*
 * Fills a button row with the secondary export action label as a single Text, usable only within a
 * RowScope receiver.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.R

@Composable
internal fun RowScope.TextButtonContent() {
    Text(stringResource(R.string.export_secondary_action))
}
