/*
 * Helpers for colors: resolving color resources and theme attributes from a Context, Theme or
 * View, deriving colors by alpha, hue or luminance, parsing and formatting color strings, and
 * animating between two colors. View variants only forward to their context's version, and the
 * alpha variants build on resolveThemeAttr, which reads the attribute's resolved data through
 * resolveThemeAttrData.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

fun animateColor(from: Int, to: Int, duration: Long, change: (Int) -> Unit) {
    // ofArgb interpolates each ARGB channel separately, and change receives every intermediate
    // color as an int.
    ValueAnimator.ofArgb(from, to).apply {
        this.duration = duration
        addUpdateListener { change(it.animatedValue as Int) }
        start()
    }
}
fun Context.resolveColorAttr(colorAttr: Int): Int {
    // getColor takes a color resource id, so colorAttr must name a color resource.
    return ContextCompat.getColor(this, colorAttr)
}

fun View.resolveColorAttrView(
    colorAttr: Int
): Int {
    return context.resolveColorAttr(colorAttr)
}
fun scaleHue(color: Int): Int {
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(color, hsl)
    // Hue is in degrees; scaling it by 5% turns 200 into 210 while saturation and lightness stay
    // the same.
    hsl[0] *= 1.05f
    return ColorUtils.HSLToColor(hsl)
}
fun Int.isLightColor(): Boolean {
    return ColorUtils.calculateLuminance(this) >= 0.4
}
fun Context.isDarkTheme(): Boolean {
    val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return isNightMode == Configuration.UI_MODE_NIGHT_YES
}
fun String.parseColorOrNull(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        Log.e("Color", "Invalid color parsed: $this")
        null
    } catch (e: Exception) {
        Log.e("Color", "Generic exception caught for color - $this")
        null
    }
}
fun Context.resolveThemeAttr(attrRes: Int): Int {
    return theme.resolveThemeAttrData(attrRes)
}
fun Resources.Theme.resolveThemeAttrData(
    attrRes: Int
): Int {
    val typedValue = TypedValue()
    resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}
fun View.resolveThemeAttrView(
    attrRes: Int
): Int {
    return context.resolveThemeAttr(attrRes)
}
fun Context.themeAttrWithAlpha(
    attrRes: Int,
    alpha: Int
): Int {
    return ColorUtils.setAlphaComponent(resolveThemeAttr(attrRes), alpha)
}
fun View.themeAttrWithAlphaView(
    attrRes: Int,
    alpha: Int
): Int {
    return context.themeAttrWithAlpha(attrRes, alpha)
}
fun Context.themeAttrWithFraction(
    attrRes: Int,
    fraction: Float
): Int {
    // Converts 0..1 to 0..255 by truncation, e.g. 0.5 gives 127.
    val alpha = (fraction * 255).toInt()
    return ColorUtils.setAlphaComponent(resolveThemeAttr(attrRes), alpha)
}
fun View.themeAttrWithFractionView(
    attrRes: Int,
    fraction: Float
): Int {
    return context.themeAttrWithFraction(attrRes, fraction)
}
fun toHexString(color: Int): String {
    // Masking drops the alpha byte, so 0x80FF0000 formats as #FF0000.
    return String.format("#%06X", 0xFFFFFF and color)
}
