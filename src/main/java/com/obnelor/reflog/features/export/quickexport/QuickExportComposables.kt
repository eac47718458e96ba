/*
 * Supplies two label lambdas for Row-scoped button slots, each showing a localized export string
 * resource as its only text.
 */
package com.obnelor.reflog.features.export.quickexport

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.R

object QuickExportComposables {
    val TextButtonComponent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.btn_export))
    }

    val LinkButtonComponent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.btn_export_csv))
    }
}
