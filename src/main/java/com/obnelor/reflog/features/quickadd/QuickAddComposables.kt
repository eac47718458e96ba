/*
 * Holds reusable composable lambdas for the quick-add UI. Two have a RowScope receiver and show a
 * string resource each. Two are plain text labels. One draws an icon with a content description
 * and a tint from appColors. Because they are vals on an object, each lambda is created once and
 * shared by every caller.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import c6.appColors
import com.obnelor.reflog.AppStrings
import g0.i_2

internal object QuickAddComposables {
    /**
     * The RowScope receiver means this lambda can only be used where a row scope is supplied, such
     * as a button's content slot.
     */
    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(AppStrings.buttonLabel))
    }

    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(AppStrings.textButtonLabel))
    }

    val labelLambda: @Composable () -> Unit = {
        Text(text = stringResource(AppStrings.labelText))
    }

    val secondLabelLambda: @Composable () -> Unit = {
        Text(text = stringResource(AppStrings.secondLabelText))
    }

    /**
     * The image vector comes from i_2.a applied to Icons.Default.
     */
    val iconLabelLambda: @Composable () -> Unit = {
        Icon(
            imageVector = i_2.a(Icons.Default),
            contentDescription = stringResource(AppStrings.iconLabelText),
            tint = appColors().iconTint
        )
    }
}
