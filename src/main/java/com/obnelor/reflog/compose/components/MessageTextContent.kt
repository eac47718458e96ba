/*
 * Lays out a loading message as a padded column with an indeterminate spinner above centered text.
 * It is internal so that the message dialog in this package can reuse it.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun MessageTextContent(
    message: String
) {
    // Spinner and text sit 16 dp apart inside 24 dp of padding on every side.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.g(),
        modifier = Modifier
            .padding(24.dp)
    ) {
        // With no progress argument the indicator spins indefinitely, so it signals ongoing work
        // rather than a percentage.
        CircularProgressIndicator()
        Text(
            text = message,
            color = MaterialTheme.colorScheme.W(),
            textAlign = TextAlign.a(),
            style = MaterialTheme.typography.c()
        )
    }
}
