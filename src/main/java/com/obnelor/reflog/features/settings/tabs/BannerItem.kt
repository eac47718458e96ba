/*
 * Holds reusable composable slots for a banner and its list section: a spaced section title for a
 * lazy list, a header icon, and labels for a text button, a filled button and a tonal button. Each
 * slot is a lambda value, so callers pass it directly as a content parameter.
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
import com.obnelor.reflog.R
import app.theme2.currentColors

object BannerItem {
    /**
     * The lambda runs in LazyItemScope, so it is meant for a lazy list item. It puts 16dp of space
     * above the title and passes null as the second SectionTitle argument.
     */
    val titleItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        SectionTitle(
            title = stringResource(id = R.string.group_title_theme),
            null,
        )
    }

    /**
     * The icon is decorative, with no content description, and is tinted with onSurface so it
     * follows the theme.
     */
    val headerIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.ic_container_styler_anchor),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * The secondaryText color sets the back label apart from the unlock and more info labels.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.back),
            color = currentColors().secondaryText()
        )
    }

    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.unlock))
    }

    val filledTonalButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.more_info))
    }
}
