/*
 * Shows a label as a suggestion chip whose container and label colors come from highlightColors
 * for the given HighlightKind.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.autocomplete.HighlightKind
import theme.highlightColors

@Composable
fun QuickAddTag(
  label: String,
  type: HighlightKind,
  onClick: (() -> Unit)? = null,
) {
  // With a null onClick the chip is still enabled, and clicking it does nothing.
  val colors = highlightColors(type)
  // The chip calls onClick when one is given.
  SuggestionChip(
    onClick = { onClick?.invoke() },
    label = {
      Text(
        text = label,
        style = MaterialTheme.typography.labelMedium,
      )
    },
    colors = SuggestionChipDefaults.suggestionChipColors(
      containerColor = colors.containerColor,
      labelColor = colors.contentColor,
    ),
  )
}
