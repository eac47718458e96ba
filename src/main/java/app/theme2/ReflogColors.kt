/*
 * Bundles nine named colors: primary and secondary, a tint, an accent, a secondary background, two
 * text shades and the top bar pair.
 */
package app.theme2

import androidx.compose.ui.graphics.Color

public data class ReflogColors(
    val primary: Color,
    val secondary: Color,
    val tlTintColor: Color,
    val graphicAccent: Color,
    val backgroundSecondary: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val topBarBackground: Color,
    val topBarContent: Color,
)
