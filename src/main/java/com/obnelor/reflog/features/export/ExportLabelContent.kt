/*
 * Draws the label icon tinted onSurfaceVariant, with the supplied label as its accessibility
 * description.
 */
package com.obnelor.reflog.features.export

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obnelor.reflog.IconRes

internal class ExportLabelContent(
    val label: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val painter = painterResource(IconRes.labelIcon)
        // Reusing the label as the content description lets screen readers announce the icon.
        val contentDescription = label
        val tint = MaterialTheme.colorScheme.onSurfaceVariant
        Icon(painter, contentDescription, tint = tint)
    }
}
