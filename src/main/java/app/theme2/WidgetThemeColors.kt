package app.theme2

/**
 * The colors and text sizes of one theme as the home-screen widget draws them.
 */
typealias ThemeColors = app.theme.ThemeResources
