/*
 * Resolves a theme's colour attributes the first time each is read and caches the result, so only
 * the colours actually used are looked up. Equality and hashing use only themeResId. Two instances
 * built from different Theme objects or isNight values are therefore equal when they share that
 * resource id.
 */
package app.theme2

import android.content.res.Resources
import app.ui.resolveThemeAttrData
import com.obnelor.reflog.ColorRes

class ResolvedThemeColors(
    private val themeResId: Int,
    private val theme: Resources.Theme,
    isNight: Boolean
) {
    val primaryColor by lazy {
        theme.colorPrimary
    }

    val secondaryColor by lazy {
        theme.colorSecondary
    }

    val textColor by lazy {
        theme.resolveThemeAttrData(ColorRes.textColor)
    }

    val accentColor by lazy {
        theme.resolveThemeAttrData(ColorRes.accentColor)
    }

    val textColorPrimary by lazy {
        theme.resolveThemeAttrData(ColorRes.textColorPrimary)
    }

    val surfaceColor by lazy { theme.resolveThemeAttrData(ColorRes.surfaceColor) }

    val mutedColor by lazy {
        theme.resolveThemeAttrData(ColorRes.mutedColor)
    }

    /** The colour of a done or open task status, and of a cancelled one. */
    val statusColor by lazy { theme.resolveThemeAttrData(ColorRes.status_color) }

    val cancelledStatusColor by lazy { theme.resolveThemeAttrData(ColorRes.status_cancelled_color) }

    /** The colour of divider lines, as Material draws them. */
    val dividerColor by lazy { theme.resolveThemeAttrData(com.google.android.material.R.attr.colorOutlineVariant) }

    /**
     * This is the theme's colorError attribute, read through the Resources.Theme extension in
     * ThemeColors.kt.
     */
    val baseColor by lazy {
        theme.baseColor
    }

    /**
     * Just returns the constructor flag; nothing is resolved from the theme.
     */
    val isNightTheme by lazy {
        isNight
    }

    /**
     * Ignores theme and isNight, so a set or map keeps one instance per themeResId.
     */
    override fun equals(other: Any?): Boolean {
        return other is ResolvedThemeColors && themeResId == other.themeResId
    }

    override fun hashCode(): Int {
        return themeResId.hashCode()
    }

    /**
     * Reading these three lazy properties here resolves them if they have not been read yet.
     */
    override fun toString(): String {
        return "colorPrimary: $primaryColor, colorSecondary: $secondaryColor, textColor: $textColor"
    }
}
