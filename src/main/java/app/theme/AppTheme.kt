/*
 * Builds the Material 3 color scheme and a set of nine extra app colors from the current Android
 * theme, then supplies both to Compose content. AppTheme reads the context once per context
 * instance. It asks createColorScheme for either a dynamic scheme or one mapped from theme
 * attributes through buildColors and attrColor. It publishes the extra colors through a static
 * composition local, which currentColors and getLocalColors give callers access to. Code that
 * reads the local outside AppTheme receives the placeholder default, and the context's theme must
 * already be set before composition.
 */
package app.theme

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
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import app.res.AttrIds
import app.theme2.baseColor
import app.theme2.colorPrimary
import app.theme2.colorSecondary
import app.theme2.contrastColor
import app.theme2.highlightColor
import app.theme2.isDarkThemeActive
import app.ui.resolveThemeAttr
import com.google.android.material.R

/**
 * A static local makes every composable under the provider recompose when the provided value
 * changes, not only the readers; that suits a value set once per theme.
 */
private val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf {
    // This default applies when no AppTheme sits above the reader: all nine slots are
    // Color.Unspecified, so a missing provider shows up as unspecified colors rather than an
    // exception.
    AppColors(
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
    )
}

/**
 * Each remember below is keyed only on context, so the theme values are read once and kept until
 * the LocalContext instance changes; a theme change that keeps the same context instance does not
 * refresh them.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // isDark is resolved before the scheme because createColorScheme uses it to choose between the
    // light and dark variants.
    val isDark = remember(context) { context.isDarkThemeActive }
    val colorScheme = remember(context) { context.createColorScheme(isDark) }
    val appColors = remember(context) {
        // Arguments are positional: slots 1 and 2 take the context's primary and secondary colors,
        // and slots 3 to 9 resolve appColor3 to appColor9 in order, so the order must match the
        // AppColors constructor.
        AppColors(
            Color(context.colorPrimary),
            Color(context.colorSecondary),
            Color(context.resolveThemeAttr(AttrIds.appColor3)),
            Color(context.resolveThemeAttr(AttrIds.appColor4)),
            Color(context.resolveThemeAttr(AttrIds.appColor5)),
            Color(context.resolveThemeAttr(AttrIds.appColor6)),
            Color(context.resolveThemeAttr(AttrIds.appColor7)),
            Color(context.resolveThemeAttr(AttrIds.appColor8)),
            Color(context.resolveThemeAttr(AttrIds.appColor9)),
        )
    }
    // The provider wraps MaterialTheme, so content sees both the extra colors and the color
    // scheme.
    CompositionLocalProvider(LocalAppColors provides appColors) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

/**
 * Resolves 32 colors in the positional order that the ExtendedColors constructor takes; most come
 * from Material theme attributes, while three slots use the baseColor, highlightColor and
 * contrastColor context properties instead. Every call to createColorScheme on the non-dynamic
 * path runs this again.
 */
private fun buildColors(context: Context): ExtendedColors {
    return ExtendedColors(
        attrColor(context, R.attr.colorPrimary),
        attrColor(context, R.attr.colorOnPrimary),
        attrColor(context, R.attr.colorPrimaryContainer),
        attrColor(context, R.attr.colorOnPrimaryContainer),
        attrColor(context, R.attr.colorSecondary),
        attrColor(context, R.attr.colorOnSecondary),
        attrColor(context, R.attr.colorSecondaryContainer),
        attrColor(context, R.attr.colorOnSecondaryContainer),
        attrColor(context, R.attr.colorTertiary),
        attrColor(context, R.attr.colorOnTertiary),
        attrColor(context, R.attr.colorTertiaryContainer),
        attrColor(context, R.attr.colorOnTertiaryContainer),
        Color(context.baseColor),
        attrColor(context, R.attr.colorErrorContainer),
        attrColor(context, R.attr.colorOnError),
        attrColor(context, R.attr.colorOnErrorContainer),
        attrColor(context, android.R.attr.colorBackground),
        attrColor(context, R.attr.colorOnBackground),
        Color(context.highlightColor),
        attrColor(context, R.attr.colorOnSurface),
        attrColor(context, R.attr.colorSurfaceVariant),
        Color(context.contrastColor),
        attrColor(context, R.attr.colorOutline),
        attrColor(context, R.attr.colorOutlineVariant),
        attrColor(context, R.attr.colorSurfaceContainerLowest),
        attrColor(context, R.attr.colorSurfaceContainerLow),
        attrColor(context, R.attr.colorSurfaceContainer),
        attrColor(context, R.attr.colorSurfaceContainerHigh),
        attrColor(context, R.attr.colorSurfaceContainerHighest),
        attrColor(context, R.attr.colorOnSurfaceInverse),
        attrColor(context, R.attr.colorSurfaceInverse),
        attrColor(context, R.attr.colorPrimaryInverse),
    )
}

/**
 * The Int from resolveThemeAttr is treated as a packed ARGB value, so for example 0xFF000000
 * becomes opaque black.
 */
private fun attrColor(context: Context, attr: Int): Color {
    return Color(context.resolveThemeAttr(attr))
}

/**
 * Returns the local itself so callers can supply their own AppColors with
 * CompositionLocalProvider, which overrides AppTheme's value for the content nested inside it.
 */
fun getLocalColors(): ProvidableCompositionLocal<AppColors> {
    return LocalAppColors
}

/**
 * Reads the nearest provided AppColors; outside AppTheme this is the all-Unspecified default.
 */
@Composable
fun currentColors(): AppColors {
    return LocalAppColors.current
}

// True when the current theme sets the dynamic colors flag to a non-zero value.
fun Context.isDynamicColorEnabled(): Boolean {
    val typedValue = TypedValue()
    // If the attribute is missing from the theme, resolveAttribute returns false and data is never
    // checked. With resolveRefs false, a value given as a reference is not followed, so data holds
    // the reference id rather than the target value.
    return theme.resolveAttribute(AttrIds.useDynamicColors, typedValue, false) && typedValue.data != 0
}

// Dynamic colors are only used on API 34+ when the theme enables them; otherwise the theme attributes are mapped.
fun Context.createColorScheme(darkTheme: Boolean): ColorScheme {
    // The check short-circuits, so below API 34 the theme flag is never read. For example, API 33
    // with the flag set still takes the mapped-attribute path, and API 34 with the flag unset does
    // too.
    if (Build.VERSION.SDK_INT < 34 || !isDynamicColorEnabled()) {
        val colors = buildColors(this)
        if (darkTheme) {
            // The dark and light branches pass the same 32 roles; they differ only in which
            // library defaults fill any ColorScheme role not listed here.
            return darkColorScheme(
                primary = colors.primary,
                onPrimary = colors.onPrimary,
                primaryContainer = colors.primaryContainer,
                onPrimaryContainer = colors.onPrimaryContainer,
                inversePrimary = colors.inversePrimary,
                secondary = colors.secondary,
                onSecondary = colors.onSecondary,
                secondaryContainer = colors.secondaryContainer,
                onSecondaryContainer = colors.onSecondaryContainer,
                tertiary = colors.tertiary,
                onTertiary = colors.onTertiary,
                tertiaryContainer = colors.tertiaryContainer,
                onTertiaryContainer = colors.onTertiaryContainer,
                background = colors.background,
                onBackground = colors.onBackground,
                surface = colors.surface,
                onSurface = colors.onSurface,
                surfaceVariant = colors.surfaceVariant,
                onSurfaceVariant = colors.onSurfaceVariant,
                inverseSurface = colors.inverseSurface,
                inverseOnSurface = colors.inverseOnSurface,
                error = colors.error,
                onError = colors.onError,
                errorContainer = colors.errorContainer,
                onErrorContainer = colors.onErrorContainer,
                outline = colors.outline,
                outlineVariant = colors.outlineVariant,
                surfaceContainer = colors.surfaceContainer,
                surfaceContainerHigh = colors.surfaceContainerHigh,
                surfaceContainerHighest = colors.surfaceContainerHighest,
                surfaceContainerLow = colors.surfaceContainerLow,
                surfaceContainerLowest = colors.surfaceContainerLowest,
            )
        }
        return lightColorScheme(
            primary = colors.primary,
            onPrimary = colors.onPrimary,
            primaryContainer = colors.primaryContainer,
            onPrimaryContainer = colors.onPrimaryContainer,
            inversePrimary = colors.inversePrimary,
            secondary = colors.secondary,
            onSecondary = colors.onSecondary,
            secondaryContainer = colors.secondaryContainer,
            onSecondaryContainer = colors.onSecondaryContainer,
            tertiary = colors.tertiary,
            onTertiary = colors.onTertiary,
            tertiaryContainer = colors.tertiaryContainer,
            onTertiaryContainer = colors.onTertiaryContainer,
            background = colors.background,
            onBackground = colors.onBackground,
            surface = colors.surface,
            onSurface = colors.onSurface,
            surfaceVariant = colors.surfaceVariant,
            onSurfaceVariant = colors.onSurfaceVariant,
            inverseSurface = colors.inverseSurface,
            inverseOnSurface = colors.inverseOnSurface,
            error = colors.error,
            onError = colors.onError,
            errorContainer = colors.errorContainer,
            onErrorContainer = colors.onErrorContainer,
            outline = colors.outline,
            outlineVariant = colors.outlineVariant,
            surfaceContainer = colors.surfaceContainer,
            surfaceContainerHigh = colors.surfaceContainerHigh,
            surfaceContainerHighest = colors.surfaceContainerHighest,
            surfaceContainerLow = colors.surfaceContainerLow,
            surfaceContainerLowest = colors.surfaceContainerLowest,
        )
    }
    // Dynamic schemes are derived by the library from the system colors through the context, so on
    // this path the theme attributes and ExtendedColors are not used at all.
    if (darkTheme) {
        return dynamicDarkColorScheme(this)
    }
    return dynamicLightColorScheme(this)
}
