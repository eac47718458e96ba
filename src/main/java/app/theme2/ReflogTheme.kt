/*
 * Supplies the app's Compose theme. ReflogTheme takes dark mode from ThemeLabelFormatter and
 * builds both a Material 3 ColorScheme and a nine-color ReflogColors from the current context. It
 * then provides the colors through LocalReflogColors and the scheme through MaterialTheme around
 * the content. On API 34 and up, when the theme's dynamicColorEnabled attribute is set, the scheme
 * uses platform dynamic colors. Otherwise buildColorPalette resolves each role from theme
 * attributes into M3ColorTokens. Composables inside the theme read the extra colors through
 * currentColors; outside it they get Color.Unspecified for every field.
 */
package app.theme2

import android.content.Context
import android.os.Build
import android.util.TypedValue

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import app.res.ColorIds
import app.resources.AttrIds
import app.theme.ThemeColors
import app.theme.ThemeLabelFormatter
import app.utils.ColorUtils

/**
 * Static, so providing a new value recomposes the whole provided subtree rather than tracking
 * readers; the value changes only when ReflogTheme remembers a new ReflogColors.
 */
val LocalReflogColors = staticCompositionLocalOf<ReflogColors> {
    defaultColors()
}

/**
 * Nine positional Unspecified values, one per ReflogColors parameter, matching the nine colors
 * built in ReflogTheme.
 */
private fun defaultColors(): ReflogColors {
    val fallback = Color.Unspecified
    return ReflogColors(
            fallback,
            fallback,
            fallback,
            fallback,
            fallback,
            fallback,
            fallback,
            fallback,
            fallback,
    )
}

@Composable
fun ReflogTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Keyed only on the context object, so a dark mode change is picked up when LocalContext
    // supplies a new context, not by recomposition alone.
    val isDark = remember(context) {
        ThemeLabelFormatter.isDarkMode(context)
    }

    val colorScheme = remember(context) {
        context.createMaterialColorScheme(isDark)
    }

    // Positional like defaultColors. The first two colors come from ThemeColors and the other
    // seven from ColorIds attributes via ColorUtils.resolveColorAttr. Reordering the arguments
    // changes which field gets each color.
    val reflogColors = remember(context) {
        ReflogColors(
                Color(ThemeColors.primaryTextColor(context)),
                Color(ThemeColors.secondaryTextColor(context)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.tertiaryTextColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.hintColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.dividerColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.highlightColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.iconTintColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.cardColor)),
                Color(ColorUtils.resolveColorAttr(context, ColorIds.chipColor)),
        )
    }

    // The provider wraps MaterialTheme so that content sees both the Material scheme and
    // currentColors.
    CompositionLocalProvider(LocalReflogColors provides reflogColors) {
        MaterialTheme(
                colorScheme = colorScheme,
                content = content
        )
    }
}

/**
 * The getter is composable, so it can only be read during composition.
 */
val currentColors: ReflogColors
    @Composable
    get() = LocalReflogColors.current

fun Context.isDynamicColorEnabled(): Boolean {
    val typedValue = TypedValue()
    // resolveRefs is false, so data holds the attribute's raw value; a missing attribute returns
    // false, and any nonzero data counts as enabled.
    val found = theme.resolveAttribute(ColorIds.dynamicColorEnabled, typedValue, false)
    return found && typedValue.data != 0
}

fun Context.createMaterialColorScheme(isDark: Boolean): ColorScheme {
    // Use dynamic color on Android 14+ when the theme enables it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isDynamicColorEnabled()) {
        // The platform builds the dynamic scheme from this context, and buildColorPalette is
        // skipped entirely.
        return if (isDark) dynamicDarkColorScheme(this) else dynamicLightColorScheme(this)
    }

    // Resolved once and used for either mode; which colors come back depends on the context's
    // theme, not on isDark.
    val tokens = buildColorPalette(this)

    return if (isDark) {
        // Both branches map the same 32 roles from tokens. Roles not named here, such as scrim,
        // take the defaults of darkColorScheme or lightColorScheme, which differ by mode.
        darkColorScheme(
                primary = tokens.primary,
                onPrimary = tokens.onPrimary,
                primaryContainer = tokens.primaryContainer,
                onPrimaryContainer = tokens.onPrimaryContainer,
                inversePrimary = tokens.inversePrimary,

                secondary = tokens.secondary,
                onSecondary = tokens.onSecondary,
                secondaryContainer = tokens.secondaryContainer,
                onSecondaryContainer = tokens.onSecondaryContainer,

                tertiary = tokens.tertiary,
                onTertiary = tokens.onTertiary,
                tertiaryContainer = tokens.tertiaryContainer,
                onTertiaryContainer = tokens.onTertiaryContainer,

                background = tokens.background,
                onBackground = tokens.onBackground,

                surface = tokens.surface,
                onSurface = tokens.onSurface,
                surfaceVariant = tokens.surfaceVariant,
                onSurfaceVariant = tokens.onSurfaceVariant,
                inverseSurface = tokens.inverseSurface,
                inverseOnSurface = tokens.inverseOnSurface,

                error = tokens.error,
                onError = tokens.onError,
                errorContainer = tokens.errorContainer,
                onErrorContainer = tokens.onErrorContainer,

                outline = tokens.outline,
                outlineVariant = tokens.outlineVariant,
                surfaceContainer = tokens.surfaceContainer,
                surfaceContainerHigh = tokens.surfaceContainerHigh,
                surfaceContainerHighest = tokens.surfaceContainerHighest,
                surfaceContainerLow = tokens.surfaceContainerLow,
                surfaceContainerLowest = tokens.surfaceContainerLowest,
        )
    } else {
        // Same mapping as the dark branch; the two lists must change together when a role is added
        // or moved.
        lightColorScheme(
                primary = tokens.primary,
                onPrimary = tokens.onPrimary,
                primaryContainer = tokens.primaryContainer,
                onPrimaryContainer = tokens.onPrimaryContainer,
                inversePrimary = tokens.inversePrimary,

                secondary = tokens.secondary,
                onSecondary = tokens.onSecondary,
                secondaryContainer = tokens.secondaryContainer,
                onSecondaryContainer = tokens.onSecondaryContainer,

                tertiary = tokens.tertiary,
                onTertiary = tokens.onTertiary,
                tertiaryContainer = tokens.tertiaryContainer,
                onTertiaryContainer = tokens.onTertiaryContainer,

                background = tokens.background,
                onBackground = tokens.onBackground,

                surface = tokens.surface,
                onSurface = tokens.onSurface,
                surfaceVariant = tokens.surfaceVariant,
                onSurfaceVariant = tokens.onSurfaceVariant,
                inverseSurface = tokens.inverseSurface,
                inverseOnSurface = tokens.inverseOnSurface,

                error = tokens.error,
                onError = tokens.onError,
                errorContainer = tokens.errorContainer,
                onErrorContainer = tokens.onErrorContainer,

                outline = tokens.outline,
                outlineVariant = tokens.outlineVariant,
                surfaceContainer = tokens.surfaceContainer,
                surfaceContainerHigh = tokens.surfaceContainerHigh,
                surfaceContainerHighest = tokens.surfaceContainerHighest,
                surfaceContainerLow = tokens.surfaceContainerLow,
                surfaceContainerLowest = tokens.surfaceContainerLowest,
        )
    }
}

/**
 * Builds a complete color palette from the context's theme.
 */
private fun buildColorPalette(context: Context): M3ColorTokens {
    // Resolve all colors from the theme
    val accent = context.resolveColor(AttrIds.accent)
    // Each lookup goes through resolveColor and so through ColorUtils.resolveColorAttr against
    // this context's theme. The constructor call below takes these values in a different order
    // than they are resolved, e.g. errorColor is passed 13th and surfaceColor 19th.
    val accentContent = context.resolveColor(AttrIds.accentContent)
    val accentContainer = context.resolveColor(AttrIds.accentContainer)
    val secondaryContainer = context.resolveColor(AttrIds.secondaryContainer)
    val secondaryContent = context.resolveColor(AttrIds.secondaryContent)
    val tertiaryContainer = context.resolveColor(AttrIds.tertiaryContainer)
    val tertiaryContentIcon = context.resolveColor(AttrIds.tertiaryContentIcon)
    val tertiaryFixed = context.resolveColor(AttrIds.tertiaryFixed)
    val tertiaryFixedVariant = context.resolveColor(AttrIds.tertiaryFixedVariant)
    val headerTitle = context.resolveColor(AttrIds.headerTitle)
    val headerSubtitle = context.resolveColor(AttrIds.headerSubtitle)
    val accentContentLight = context.resolveColor(AttrIds.accentContentLight)
    // The surface, error and trivial colors come from ThemeColors helpers rather than from an
    // attribute lookup.
    val surfaceColor = Color(ThemeColors.surfaceColor(context))
    val iconColor = context.resolveColor(AttrIds.iconColor)
    val contentText = context.resolveColor(AttrIds.contentText)
    val primaryButtonLabel = context.resolveColor(AttrIds.primaryButtonLabel)
    // A platform attribute, unlike the app-defined AttrIds around it.
    val primaryBackground = context.resolveColor(android.R.attr.colorBackground)
    val bottomNavText = context.resolveColor(AttrIds.bottomNavText)
    val errorColor = Color(ThemeColors.errorColor(context))
    val errorContent = context.resolveColor(AttrIds.errorContent)
    val errorContentIcons = context.resolveColor(AttrIds.errorContentIcons)
    val trivialColor = Color(ThemeColors.trivialColor(context))
    val tertiary = context.resolveColor(AttrIds.tertiary)
    val separator = context.resolveColor(AttrIds.separator)
    val outlineVariant = context.resolveColor(AttrIds.outlineVariant)
    // Resolved here in the order container, high, highest, low, lowest, but passed to
    // M3ColorTokens from lowest to highest; the argument position, not the resolve order, decides
    // the role.
    val surfContainer = context.resolveColor(AttrIds.surfContainer)
    val surfContainerHigh = context.resolveColor(AttrIds.surfContainerHigh)
    val surfContainerHighest = context.resolveColor(AttrIds.surfContainerHighest)
    val surfContainerLow = context.resolveColor(AttrIds.surfContainerLow)
    val surfContainerLowest = context.resolveColor(AttrIds.surfContainerLowest)
    // inverseSurface is resolved before inverseOnSurface but passed after it.
    val inverseSurface = context.resolveColor(AttrIds.inverseSurface)
    val inverseOnSurface = context.resolveColor(AttrIds.inverseOnSurface)
    val inversePrimary = context.resolveColor(AttrIds.inversePrimary)

    // Arguments are positional, and the M3ColorTokens parameter order decides the mapping.
    return M3ColorTokens(
            accent,
            accentContent,
            accentContainer,
            secondaryContainer,
            secondaryContent,
            tertiaryContainer,
            tertiaryContentIcon,
            tertiaryFixed,
            tertiaryFixedVariant,
            headerTitle,
            headerSubtitle,
            accentContentLight,
            errorColor,
            iconColor,
            contentText,
            primaryButtonLabel,
            primaryBackground,
            bottomNavText,
            surfaceColor,
            errorContent,
            errorContentIcons,
            trivialColor,
            separator,
            outlineVariant,
            surfContainerLowest,
            surfContainerLow,
            surfContainer,
            surfContainerHigh,
            surfContainerHighest,
            inverseOnSurface,
            inverseSurface,
            inversePrimary,
    )
}

/**
 * Resolve a single color attribute from the context theme.
 * Returns the resolved color as a Color.
 */
private fun Context.resolveColor(attrRes: Int): Color {
    // Color(Int) reads the int as packed ARGB, so the attribute must resolve to a color value.
    return Color(ColorUtils.resolveColorAttr(this, attrRes))
}
