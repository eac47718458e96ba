package app.theme

/**
 * The theme model lives in app.theme2; these are the names it goes by in this package.
 */
typealias FeatureItem = app.theme2.AppTheme

typealias ThemeMode = app.theme2.ThemeMode

typealias ThemeBrightness = app.theme2.ThemeBrightness

typealias ThemeConfig = app.theme2.ThemesState

typealias AppColors = app.theme2.ReflogColors

internal typealias ExtendedColors = app.theme2.M3ColorTokens

typealias ThemeSlot = app.theme2.ThemeGroup

/**
 * The theme modes offered on the themes screen: a widget's theme takes no Material You.
 */
object ThemeModeFilter {
    fun isAvailable(mode: ThemeMode, isWidget: Boolean): Boolean = app.theme2.ThemeModeMapper.isModeSupported(mode, isWidget)
}
