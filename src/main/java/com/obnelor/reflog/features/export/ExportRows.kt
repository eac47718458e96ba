package com.obnelor.reflog.features.export

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R

/**
 * A row showing a setting's title and current value; a tap opens its picker. [onReset], when set,
 * adds a text button that clears the setting.
 */
@Composable
internal fun showSettingRow(
    title: String,
    value: String,
    onOpen: () -> Unit,
    onReset: (() -> Unit)?,
    resetLabel: String
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.labelLarge)
            Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (onReset != null) {
            TextButton(onClick = onReset) { Text(resetLabel) }
        }
    }
}

/**
 * The tags row: how many tags are chosen, a tap to pick them and, when some are, a clear button.
 */
@Composable
internal fun showChoiceRow(count: Int, onOpen: () -> Unit, onReset: (() -> Unit)?) {
    showSettingRow(
        stringResource(R.string.export_tags_title),
        if (count == 0) stringResource(R.string.export_tags_any) else stringResource(R.string.export_tags_selected, count),
        onOpen,
        onReset,
        stringResource(R.string.export_tags_clear)
    )
}

/**
 * A titled section holding [content], such as a row of segments.
 */
@Composable
internal fun showSectionWithContent(title: String, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(bottom = 4.dp))
        content()
    }
}
