/*
 * Holds fixed composable content lambdas for the tab settings UI: a section header item, a title
 * icon and text content for three button styles. Keeping them as vals on an object creates each
 * lambda once, so every caller passes the same instance.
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
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import app.theme.currentColors as appColors

internal object TabsComposables {
    /**
     * Places 16dp of space above the section title; the null second argument goes to SectionTitle
     * as given.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
        SectionTitle(stringResource(AppStrings.customize_tabs_section_title), null)
    }

    val titleLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableResources.ic_customize_tabs),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Only this label sets the app accent color itself; the other two button labels take whatever
     * content color their button provides.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppStrings.customize_tabs_text_button),
            color = appColors().accent
        )
    }

    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppStrings.customize_tabs_button)
        )
    }

    val filledTonalButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppStrings.customize_tabs_tonal_button)
        )
    }
}
