package app.theme

/**
 * The colors of one theme, resolved from that theme without applying it.
 */
typealias ColorPalette = app.theme2.ResolvedThemeColors
