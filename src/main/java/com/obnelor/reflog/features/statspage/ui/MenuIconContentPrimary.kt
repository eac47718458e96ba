/*
 * Draws the 16dp icon, tinted with the muted colour, that the range dropdown puts on every item
 * while no range is selected. Its vector comes from h_2.a applied to Icons.Filled, and its
 * accessibility label comes from a string resource.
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
import icons.h_2

internal class MenuIconContentPrimary(
    private val colors: StatsColors
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = h_2.a(Icons.Filled),
            contentDescription = stringResource(R.string.stats_range_option_icon),
            modifier = Modifier.size(16.dp),
            tint = colors.muted
        )
    }
}
