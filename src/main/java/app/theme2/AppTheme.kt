/*
 * Lists each theme the app offers with its stored number, the style given to the activity, its
 * label string, its brightness and whether it is premium. The private fields are read only through
 * key, labelRes, brightness and isFree. ThemeDefaults names the theme to use when none is stored.
 */
package app.theme2

import com.obnelor.reflog.R

/**
 * The app's themes. [id] is the number stored in the settings (see themeFromId), [styleRes] the
 * style the activity is given; premium themes need the THEMES purchase.
 */
enum class AppTheme(
    val id: Int,
    val styleRes: Int,
    private val labelResId: Int,
    private val brightnessValue: ThemeBrightness,
    private val premium: Boolean
) {
    DARK(1, R.style.Theme_Reflog_Dark, R.string.theme_dark, ThemeBrightness.DARK, false),
    LIGHT(2, R.style.Theme_Reflog_Light, R.string.theme_light, ThemeBrightness.LIGHT, false),
    DEEPSEA(3, R.style.Theme_Reflog_Deepsea, R.string.theme_deepsea, ThemeBrightness.DARK, true),
    ROYALE(4, R.style.Theme_Reflog_Royale, R.string.theme_royale, ThemeBrightness.DARK, true),
    WHITE(5, R.style.Theme_Reflog_White, R.string.theme_white, ThemeBrightness.LIGHT, false),
    FOREST(6, R.style.Theme_Reflog_Forest, R.string.theme_forest, ThemeBrightness.DARK, true),
    BEACH(7, R.style.Theme_Reflog_Beach, R.string.theme_beach, ThemeBrightness.LIGHT, true),
    SPACE(8, R.style.Theme_Reflog_Space, R.string.theme_space, ThemeBrightness.DARK, true),
    AQUA(9, R.style.Theme_Reflog_Aqua, R.string.theme_aqua, ThemeBrightness.LIGHT, true),
    DARK_MATERIAL(10, R.style.Theme_Reflog_DarkMaterial, R.string.theme_dark_material, ThemeBrightness.DARK, true),
    WHITE_BLUE(11, R.style.Theme_Reflog_WhiteBlue, R.string.theme_white_blue, ThemeBrightness.LIGHT, true),
    LIGHT_LOW(12, R.style.Theme_Reflog_LightLow, R.string.theme_light_low, ThemeBrightness.LIGHT, true),
    CARROT(13, R.style.Theme_Reflog_Carrot, R.string.theme_carrot, ThemeBrightness.LIGHT, true),
    OCEAN(14, R.style.Theme_Reflog_Ocean, R.string.theme_ocean, ThemeBrightness.LIGHT, false),
    OCEAN_DARK(15, R.style.Theme_Reflog_OceanDark, R.string.theme_ocean_dark, ThemeBrightness.DARK, false),
    CHARCOAL(16, R.style.Theme_Reflog_Charcoal, R.string.theme_charcoal, ThemeBrightness.DARK, true),
    /**
     * Ids jump from 16 to 18, so no theme has 17. Ids are the stored settings values, so changing
     * one would make saved settings name a different theme.
     */
    SOLARIZED_LIGHT(18, R.style.Theme_Reflog_SolarizedLight, R.string.theme_solarized_light, ThemeBrightness.LIGHT, true),
    SOLARIZED_DARK(19, R.style.Theme_Reflog_SolarizedDark, R.string.theme_solarized_dark, ThemeBrightness.DARK, true),
    GREEN_DARK(20, R.style.Theme_Reflog_GreenDark, R.string.theme_green_dark, ThemeBrightness.DARK, true),
    /**
     * This is the only DAY_NIGHT theme, so brightness() returns something other than LIGHT or DARK
     * just for this entry.
     */
    MATERIAL_YOU(21, R.style.Theme_Reflog_MaterialYou, R.string.theme_material_you, ThemeBrightness.DAY_NIGHT, false);

    fun key(): Int = id

    fun labelRes(): Int = labelResId

    fun brightness(): ThemeBrightness = brightnessValue

    /**
     * True for six themes: DARK, LIGHT, WHITE, OCEAN, OCEAN_DARK and MATERIAL_YOU. Every other
     * theme is premium.
     */
    fun isFree(): Boolean = !premium
}

/**
 * OCEAN is a free, light theme, so the default needs no purchase.
 */
object ThemeDefaults {
    /**
     * The theme used when none is stored, or the stored one is unknown.
     */
    fun defaultTheme(): AppTheme = AppTheme.OCEAN
}
