/*
 * Provides the app's modal bottom sheet: a Material 3 ModalBottomSheet with surface colours, zero
 * tonal elevation, the expanded shape and status-bar padding. Its content is wrapped in
 * ReflogTheme and ModalBottomSheetContent. Callers may override sheet state, properties, drag
 * handle, insets and scrim. Inside the sheet, a side effect reaches the dialog window that hosts
 * it and adjusts navigation-bar contrast.
 */
package com.obnelor.reflog.compose.components

import android.os.Build
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import app.theme2.ReflogTheme
import androidx.compose.foundation.layout.statusBarsPadding

@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun ReflogModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    dragHandle: (@Composable () -> Unit)? = ComposeComponents.instance.previewContent,
    windowInsets: @Composable () -> WindowInsets = { WindowInsets(0, 0, 0, 0) },
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    content: @Composable ColumnScope.() -> Unit,
) {
    // These colours come from the enclosing MaterialTheme, not from ReflogTheme, which wraps only
    // the content below.
    val containerColor = MaterialTheme.colorScheme.surface
    val contentColor = MaterialTheme.colorScheme.onSurface
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier.statusBarsPadding(),
        sheetState = sheetState,
        shape = BottomSheetDefaults.ExpandedShape,
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        contentWindowInsets = windowInsets,
        properties = properties,
    ) {
        val view = LocalView.current
        // The sheet lives in its own dialog window; stop the system from drawing a contrast scrim behind the navigation bar.
        SideEffect {
            // The cast yields null when the view's parent is not a dialog window. The setter
            // exists only from Android Q. Either case skips the change, which reruns after each
            // successful recomposition.
            val window = (view.parent as? DialogWindowProvider)?.window
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
        }
        ReflogTheme {
            ModalBottomSheetContent(content)
        }
    }
}
