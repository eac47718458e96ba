package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.autocomplete.HighlightKind

/** Chip colours of a parsed token: a container and the text drawn on it. */
data class HighlightColors(val containerColor: Color, val contentColor: Color)

/**
 * Each kind of parsed token gets its own pair from the theme's colour scheme: dates and times
 * the primary container, priority the error container, projects the secondary, tags the tertiary
 * and reminders the surface variant.
 */
@Composable
fun highlightColors(kind: HighlightKind): HighlightColors {
    val scheme = MaterialTheme.colorScheme
    return when (kind) {
        HighlightKind.DATE, HighlightKind.TIME, HighlightKind.DURATION -> HighlightColors(scheme.primaryContainer, scheme.onPrimaryContainer)
        HighlightKind.PRIORITY -> HighlightColors(scheme.errorContainer, scheme.onErrorContainer)
        HighlightKind.PROJECT -> HighlightColors(scheme.secondaryContainer, scheme.onSecondaryContainer)
        HighlightKind.TAG -> HighlightColors(scheme.tertiaryContainer, scheme.onTertiaryContainer)
        HighlightKind.REMINDER -> HighlightColors(scheme.surfaceVariant, scheme.onSurfaceVariant)
    }
}
