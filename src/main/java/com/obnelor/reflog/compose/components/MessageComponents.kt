/*
 * Shows a blocking message dialog: a basic alert dialog that ignores dismissal hosts a surface,
 * which draws the shared spinner-and-text content from MessageTextContent.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * With an empty onDismissRequest, the dialog stays until the caller stops composing ShowMessage.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowMessage(message: String) {
    // back press and outside clicks don't dismiss the dialog
    BasicAlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Surface(
            shape = MaterialTheme.shapes.b(),
            color = MaterialTheme.colorScheme.j0(),
            tonalElevation = 6.dp
        ) {
            MessageTextContent(message)
        }
    }
}
