/*
 * Keeps the composable content lambdas for the tab customization screen as properties of one
 * object, so each lambda is allocated once and the same instance is passed on every recomposition.
 * They supply a list header with 16 dp of space above it, a 20 dp icon and the labels for three
 * kinds of button, each text read from string resources.
 */
package com.obnelor.reflog.features.settings.tabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import app.theme2.currentColors

object TabsComposableSingletons {
    val headerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        showSectionHeader(stringResource(StringRes.customize_tabs_header), null)
    }

    val iconLambda: @Composable () -> Unit = {
        Icon(painterResource(IconRes.customize_tabs_icon), null, Modifier.size(20.dp), MaterialTheme.colorScheme.J())
    }

    /**
     * Only this label sets its own color, the accent from the current theme colors; the other two
     * labels take the color their button provides.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.customize_tabs_text_button), color = currentColors().accent)
    }

    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.customize_tabs_button))
    }

    val filledTonalButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.customize_tabs_tonal_button))
    }
}
