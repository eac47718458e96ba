/*
 * Draws the 18dp icon, tinted with the accent colour, that the range dropdown puts only on the
 * item matching the active range. It is larger and brighter than the 16dp muted icon shown when
 * nothing is selected.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import icons.c_2

internal class MenuIconContentSecondary(
    private val colors: StatsColors
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = c_2.a(Icons.Filled),
            contentDescription = stringResource(R.string.stats_range_selected_icon),
            modifier = Modifier.size(18.dp),
            tint = colors.accent
        )
    }
}
