/*
 * Supplies the content of the Stats page's secondary button: a 14 dp vector icon, a 6 dp gap and a
 * 14 sp label, the same layout as the primary button but smaller.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.ResourceIds
import g0.h_2

internal object StatsSecondaryButtonComposables {

    /**
     * Typed as a RowScope extension lambda so it fits a row-based button content slot; the icon
     * has a null content description, leaving the label text to carry the button's meaning.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = h_2.a(Icons.a_2),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(ResourceIds.statsSecondaryButtonLabel),
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Companion.b(),
            ),
        )
    }
}
