/*
 * Supplies the content of the Stats page's primary button: an 18 dp icon, an 8 dp gap, then a 16
 * sp label whose weight comes from FontWeight.Companion.b().
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds

internal object StatsPrimaryButtonComposables {

    /**
     * Typed as a RowScope extension lambda, so it fits a button content slot that lays its
     * children out in a row; the icon's null content description leaves the label text to carry
     * the button's meaning.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.statsPrimaryButtonIcon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(ResourceIds.statsPrimaryButtonLabel),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Companion.b(),
            ),
        )
    }
}
