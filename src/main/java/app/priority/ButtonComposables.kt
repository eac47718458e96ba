/*
 * Holds RowScope lambdas that each show one localized string as Text, ready for button content
 * slots.
 */
package app.priority

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes

object ButtonComposables {
    /**
     * Kept as a property, so every caller reuses one lambda instance.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.textButtonText))
    }


    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringRes.buttonText))
    }

}
