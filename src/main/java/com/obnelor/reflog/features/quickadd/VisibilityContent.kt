/*
 * Shows the current description as full-width padded text on the theme's surface colour, inside an
 * AnimatedVisibility scope. Because it reads descriptionState.value, the composable recomposes
 * whenever that state changes.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Content of the AnimatedVisibility that shows the description text.
@Composable
internal fun AnimatedVisibilityScope.VisibilityContent(
    descriptionState: MutableState<String?>,
) {
    val text = descriptionState.value
    // A null description still draws an empty Text, so the padded background row stays in place.
    val str = text ?: ""

    Text(
        text = str,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyLarge,
    )
}
