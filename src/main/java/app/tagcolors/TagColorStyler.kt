/*
 * Derives fill, stroke and text colors for tag chips from a tag's hex color, falling back to theme
 * colors when it has none, and applies them to views. Each resolver builds a ColorStyle, and
 * applyStyle and applyTextStyle then write that style onto a view's background drawable and text.
 * Text color is chosen by contrast: dark text on light fills and light text on dark fills.
 */
package app.tagcolors

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.theme2.ResolvedThemeColors
import app.theme2.ThemeColors
import app.theme2.colorSecondary
import app.ui.DrawableUtils
import app.ui.dpToPx
import app.ui.isLightColor
import app.ui.parseColorOrNull
import app.ui.resolveThemeAttr
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.ColorRes2

class TagColorStyler(
    private val context: Context
) {
    /**
     * These colors are read once per instance, along with the 2dp stroke width converted to
     * pixels.
     */
    private val darkTextColor = ContextCompat.getColor(context, ColorRes2.textDark)
    private val lightTextColor = ContextCompat.getColor(context, ColorRes2.textLight)
    private val strokeWidth = context.dpToPx(2)

    /**
     * Works on the view's existing background drawable rather than setting a new one.
     */
    fun applyStyle(view: View, colors: ColorStyle) {
        DrawableUtils.setDrawableStroke(view.background, strokeWidth, colors.strokeColor)
        DrawableUtils.setDrawableColor(view.background, colors.fillColor)
    }

    fun applyTextStyle(view: TextView, colors: ColorStyle) {
        view.setTextColor(textColorFor(colors.fillColor))
        applyStyle(view, colors)
    }

    fun styleFromHex(hex: String?): ColorStyle {
        return styleFor(hex?.parseColorOrNull())
    }

    fun resolveStyle(hex: String?, palette: ResolvedThemeColors): ColorStyle {
        // colorResolved reflects only whether a hex string was given. An unparseable string still
        // gives true, while every color falls back to the palette.
        val colorResolved = hex != null
        val color = hex?.parseColorOrNull()
        val strokeColor = color ?: palette.secondaryColor
        val backgroundColor = color ?: palette.accentColor
        val textColor = if (backgroundColor.isLightColor()) darkTextColor else lightTextColor
        return ColorStyle(colorResolved, backgroundColor, textColor, strokeColor)
    }

    fun resolveWidgetStyle(hex: String?, widgetTheme: ThemeColors): ColorStyle {
        val colorResolved = hex != null
        val color = hex?.parseColorOrNull()
        val strokeColor = color ?: widgetTheme.accentColor
        val backgroundColor = color ?: widgetTheme.accentColor
        // With no usable color, the text takes the accent color, the same as the fill and the
        // stroke.
        val textColor = if (color == null) widgetTheme.accentColor else {
            if (backgroundColor.isLightColor()) darkTextColor else lightTextColor
        }
        return ColorStyle(colorResolved, backgroundColor, textColor, strokeColor)
    }

    fun styleFor(color: Int?): ColorStyle {
        val colorResolved = color != null
        // The fallback stroke is the context's secondary color, and the fallback fill is the
        // tagFallback theme attribute.
        val strokeColor = color ?: context.colorSecondary
        val backgroundColor = color ?: context.resolveThemeAttr(ColorRes.tagFallback)
        val textColor = if (backgroundColor.isLightColor()) darkTextColor else lightTextColor
        return ColorStyle(colorResolved, backgroundColor, textColor, strokeColor)
    }

    fun textColorFor(color: Int): Int {
        return if (color.isLightColor()) {
            darkTextColor
        } else {
            lightTextColor
        }
    }
}
