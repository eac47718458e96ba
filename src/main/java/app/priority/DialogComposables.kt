/*
 * Provides dialog content: two RowScope lambdas for button slots and one LazyItemScope lambda for
 * lazy list rows, each reading its text from a string resource.
 */
package app.priority

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogText

object DialogComposables {

    /**
     * Uses the same textButtonText resource as ButtonComposables.textButtonLabel, so changing that
     * string changes both labels.
     */
    val dialogTextButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.textButtonText))
    }

    val dialogButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.dialogButtonText))
    }

    val dialogItem: @Composable LazyItemScope.() -> Unit = {
        ReflogText(
            text = stringResource(StringRes.dialogItemText)
        )
    }
}
