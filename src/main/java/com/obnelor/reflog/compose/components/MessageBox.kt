/*
 * Shows a modal dialog with an indeterminate spinner above a centred message. The user cannot
 * close it, so it stays on screen only for as long as the caller keeps composing it.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowMessage(message: String) {
    // The empty dismiss handler and both DialogProperties flags set to false mean a back press or
    // an outside tap is ignored.
    BasicAlertDialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
    ) {
        // Surface gives the content its medium-rounded background and tonal elevation, because
        // BasicAlertDialog draws no container itself.
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 6.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // No progress value is passed, so the spinner animates without end.
                CircularProgressIndicator()
                val theme = MaterialTheme.colorScheme
                val text = MaterialTheme.typography
                // onSurface is the colour meant to stay readable on the Surface colour used above.
                Text(text = message, color = theme.onSurface, textAlign = TextAlign.Center, style = text.bodyLarge)
            }
        }
    }
}
