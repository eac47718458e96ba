/*
 * Shows a modal sheet that loads an item count once when it enters composition, then lets the user
 * export through a suspend callback and closes itself when that callback returns. The count and an
 * exporting flag are local state: the export button stays disabled until the count has arrived and
 * again after the first tap, and the second button hands off to the full export screen through
 * onOpenExport.
 */
package com.obnelor.reflog.features.export.quickexport

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import kotlinx.coroutines.launch

/**
 * The quick export sheet: the source's title, how many items it holds (loaded when the sheet
 * opens), a button that exports them as CSV and closes the sheet, and a button to the full export
 * screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickExportBottomSheet(
    title: String,
    loadNoteCount: suspend () -> Int,
    onExportCsv: suspend () -> Unit,
    onOpenExport: () -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var count by remember { mutableStateOf<Int?>(null) }
    var exporting by remember { mutableStateOf(false) }
    // Keyed on Unit, the load runs once each time the sheet enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { count = loadNoteCount() }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            Text(count?.let { stringResource(R.string.export_item_count, it) } ?: "", Modifier.padding(vertical = 8.dp))
            Button(
                onClick = {
                    exporting = true
                    scope.launch {
                        // Launched in the composition's scope, so leaving composition cancels it;
                        // onDismiss runs only after onExportCsv returns, and exporting was set
                        // before the launch so the button disables at once.
                        onExportCsv()
                        onDismiss()
                    }
                },
                enabled = count != null && !exporting,
                modifier = Modifier.fillMaxWidth(),
                content = QuickExportComposables.LinkButtonComponent
            )
            TextButton(onClick = onOpenExport, content = QuickExportComposables.TextButtonComponent)
        }
    }
}
