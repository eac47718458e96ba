/*
 * Holds shared composable lambdas for the export screen's button labels and leading icon. Each one
 * reads its string or drawable resource when it is composed. The primary and secondary buttons
 * show the same label.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds

/**
 * Shared composable lambdas used by the export screen's buttons and icon.
 */
object ExportComposables {
  val primaryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(ResourceIds.exportButtonLabel))
  }

  val secondaryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(ResourceIds.exportButtonLabel))
  }

  val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(ResourceIds.exportTextButtonLabel))
  }

  /**
   * The tint comes from the enclosing MaterialTheme, so the icon follows whatever theme wraps it.
   */
  val leadingIconContent: @Composable () -> Unit = {
    Icon(
        painterResource(DrawableIds.exportIcon),
        stringResource(ResourceIds.exportIconDescription),
        tint = MaterialTheme.colorScheme.onSurface
    )
  }
}
