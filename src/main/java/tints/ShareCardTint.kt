/*
 * Each constant pairs an isFree flag with a ShareCardTheme of eight colours for the card's
 * background, panels, surfaces, texts, divider and highlight; both constants here are free.
 */
package tints

import androidx.compose.ui.graphics.Color
import app.chart.ShareCardTheme

/** The colour sets a share card can be drawn in; the name is what settings store. */
enum class ShareCardTint(val isFree: Boolean, val colors: ShareCardTheme) {
    /**
     * Settings store the constant's name, so renaming one leaves saved values that no longer match
     * it.
     */
    BLUE(
        true,
        ShareCardTheme(
            background = Color(0xFFE3EDFF),
            panelColor = Color(0xFFFFFFFF),
            surfaceColor = Color(0xFFF0F5FF),
            primaryTextColor = Color(0xFF10204A),
            secondaryTextColor = Color(0xFF5B6B8F),
            dividerColor = Color(0xFFC9D6F0),
            highlightColor = Color(0xFF3C8DFF),
            onHighlightColor = Color(0xFFFFFFFF),
        ),
    ),
    /**
     * Here highlightColor repeats primaryTextColor and onHighlightColor repeats background, so a
     * highlight swaps the card's text and background colours.
     */
    MIDNIGHT(
        true,
        ShareCardTheme(
            background = Color(0xFF0B1020),
            panelColor = Color(0xFF171E33),
            surfaceColor = Color(0xFF222A42),
            primaryTextColor = Color(0xFFF1F4FB),
            secondaryTextColor = Color(0xFF9AA5C2),
            dividerColor = Color(0xFF3A4460),
            highlightColor = Color(0xFFF1F4FB),
            onHighlightColor = Color(0xFF0B1020),
        ),
    ),
}
