/*
 * Maps each highlight category to box colors taken from the active Material 3 color scheme. It
 * also reduces any BoxColors to one representative color. boxColorsFor reads
 * MaterialTheme.colorScheme, so it can only run inside composition, and its colors follow theme
 * changes on recomposition.
 */
package app.theme2

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.nlp.HighlightType

/**
 Representative color of a box: the text color, or the background of a background box.
 */
fun BoxColors.getPrimaryColor(): Color {
    // This when has no else branch and covers both subclasses, so adding a subclass stops
    // compiling until it is handled here.
    return when (this) {
        is BoxColors.TextColor -> color
        is BoxColors.BackgroundBox -> background
    }
}

/**
 Box colors for a highlight type, taken from the current color scheme.
 */
@Composable
fun boxColorsFor(type: HighlightType): BoxColors {
    // With no else branch, this when compiles only while it names every HighlightType, so each new
    // type must get colors here.
    return when (type) {
        // Date and time get identical filled boxes, primary with onPrimary text, so they cannot be
        // told apart by color. For these, getPrimaryColor returns colorScheme.primary.
        HighlightType.DATE -> BoxColors.BackgroundBox(
            background = MaterialTheme.colorScheme.primary,
            textColor = MaterialTheme.colorScheme.onPrimary,
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
        HighlightType.TIME -> BoxColors.BackgroundBox(
            background = MaterialTheme.colorScheme.primary,
            textColor = MaterialTheme.colorScheme.onPrimary,
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
        // Priority, project and tag tint only the text, all with the tertiary role and its
        // containers.
        HighlightType.PRIORITY -> BoxColors.TextColor(
            color = MaterialTheme.colorScheme.tertiary,
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onTertiaryContainer
        )
        HighlightType.PROJECT -> BoxColors.TextColor(
            color = MaterialTheme.colorScheme.tertiary,
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onTertiaryContainer
        )
        HighlightType.TAG -> BoxColors.TextColor(
            color = MaterialTheme.colorScheme.tertiary,
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onTertiaryContainer
        )
        // Reminder and duration share the secondary role for text color and containers.
        HighlightType.REMINDER -> BoxColors.TextColor(
            color = MaterialTheme.colorScheme.secondary,
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onSecondaryContainer
        )
        HighlightType.DURATION -> BoxColors.TextColor(
            color = MaterialTheme.colorScheme.secondary,
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            onContainerColor = MaterialTheme.colorScheme.onSecondaryContainer
        )
    }
}
