/*
 * Shows the export icon with its accessibility description, tinted with
 * MaterialTheme.colorScheme.onSurfaceVariant so the color follows the active theme's color scheme.
 */
package com.obnelor.reflog.features.export

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.R

@Composable
internal fun IconLabelContent() {
    Icon(
        painterResource(R.drawable.ic_export),
        stringResource(R.string.export_icon_description),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
