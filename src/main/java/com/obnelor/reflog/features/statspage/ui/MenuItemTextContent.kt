/*
 * Draws a range menu item's label from rangeLabel(item) in the text colour at 15sp. The dropdown
 * passes true for checked only for the item matching the active range, and that item is drawn
 * bold.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.stats.StatsRange

internal class MenuItemTextContent(
    private val item: StatsRange,
    private val checked: Boolean,
    private val colors: StatsColors
) {
    @Composable
    operator fun invoke() {
        Text(
            text = rangeLabel(item),
            color = colors.text,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = if (checked) FontWeight.Bold else FontWeight.Normal
            )
        )
    }
}
