/*
 * Defines reusable lazy list rows, each a LazyItemScope lambda showing one string resource;
 * header, subtitle and footer pass only their text to ReflogText, while the title styles a
 * Material3 Text itself.
 */
package app.priority

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogText

object LazyItemComposables {

    val headerItem: @Composable LazyItemScope.() -> Unit = {
        ReflogText(text = stringResource(StringRes.headerItemText))
    }

    val subtitleItem: @Composable LazyItemScope.() -> Unit = {
        ReflogText(text = stringResource(StringRes.subtitleItemText))
    }

    /**
     * Unlike the other rows, sets its own look: titleSmall type and onSurfaceVariant color from
     * the current MaterialTheme, inset 16dp horizontally and 4dp vertically.
     */
    val titleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.titleItemText),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val footerItem: @Composable LazyItemScope.() -> Unit = {
        ReflogText(text = stringResource(StringRes.footerItemText))
    }
}
