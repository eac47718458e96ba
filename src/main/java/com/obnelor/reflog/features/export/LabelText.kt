/*
 * Draws the label icon from a drawable resource. The given text is used as the icon's content
 * description for accessibility services and is not shown on screen.
 */
package com.obnelor.reflog.features.export

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obnelor.reflog.DrawableResources

internal class LabelText(private val text: String) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        Icon(
            painter = painterResource(DrawableResources.labelIcon),
            contentDescription = text,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
