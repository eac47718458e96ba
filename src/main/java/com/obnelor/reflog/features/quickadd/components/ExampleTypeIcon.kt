/*
 * Renders a quick-add example token as a Text whose styling follows the BoxColors variant picked
 * for its highlight type. A BackgroundBox gets a tinted rounded box with padding, while a
 * TextColor only recolours the text.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.nlp.HighlightType
import app.theme2.BoxColors
import app.theme2.boxColorsFor

/** A quick-add example token drawn in the highlight style of its [type], as the text field shows it. */
@Composable
fun ExampleTypeIcon(example: String, type: HighlightType) {
    // Binding colors in the when subject lets each branch read its own variant's fields through
    // smart casts: background and textColor in one, color in the other.
    when (val colors = boxColorsFor(type)) {
        is BoxColors.BackgroundBox -> Text(
            text = example,
            modifier = Modifier
                .background(colors.background, RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            color = colors.textColor,
            style = MaterialTheme.typography.bodyMedium
        )
        is BoxColors.TextColor -> Text(
            text = example,
            color = colors.color,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
