/*
 * Derives note tints by converting colors between sRGB, Oklab and OKLCH. Light and dark variants
 * take the note's hue, a configured lightness and scaled, clamped chroma. Blends mix Oklab a and b
 * linearly and lightness on a toed scale. Out-of-gamut results lose chroma until they fit, and
 * toColor clamps any residue. Tuning values come from ColorParams, usually read through
 * LocalColorParams.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Composition local carrying the tuning values for the tint and interpolation helpers; it defaults
 * to ColorParams().
 */
val LocalColorParams = compositionLocalOf { ColorParams() }

// Reduces chroma by binary search until the color fits into the sRGB gamut
fun oklchToColor(lightness: Float, chroma: Float, hueRadians: Float): Color {
    // oklchToOklab returns linear RGB components, which is the form isInGamut checks and toColor
    // converts.
    val oklab = oklchToOklab(lightness, chroma, hueRadians)
    if (isInGamut(oklab)) return toColor(oklab)
    var lo = 0f
    var hi = chroma
    // Sixteen halvings narrow the chroma interval by 65536 times. lo starts at zero chroma, which
    // is in gamut whenever lightness is within 0..1, so only chroma is given up.
    repeat(16) {
        val mid = (lo + hi) / 2f
        if (isInGamut(oklchToOklab(lightness, mid, hueRadians))) lo = mid else hi = mid
    }
    return toColor(oklchToOklab(lightness, lo, hueRadians))
}

private fun isInGamut(lab: FloatArray): Boolean {
    // The 0.0001 margin lets float rounding at the gamut edge pass; toColor clamps what remains.
    return lab.all { it >= -0.0001f && it <= 1.0001f }
}

fun interpolateColor(color1: Color, color2: Color, fraction: Float): Color {
    val f = fraction.coerceIn(0f, 1f)
    val lab1 = colorToOklab(color1)
    val lab2 = colorToOklab(color2)
    // Lightness is blended on the toed scale and converted back, while a and b blend linearly, so
    // fraction 0 returns color1 and fraction 1 returns color2 up to rounding.
    val toeL1 = applyToe(lab1[0])
    val l = removeToe(toeL1 + (applyToe(lab2[0]) - toeL1) * f)
    val a = lab1[1] + (lab2[1] - lab1[1]) * f
    val b = lab1[2] + (lab2[2] - lab1[2]) * f
    return toColor(oklabToLinearRgb(l, a, b))
}

private fun isDarker(from: Color, to: Color): Boolean {
    // Compares Oklab L; equal lightness counts as not darker, so that case takes the dark-side
    // fraction.
    return colorToOklab(from)[0] < colorToOklab(to)[0]
}

// Picks the fraction by whether [from] is darker than [to]
fun interpolateLighter(from: Color, to: Color, params: ColorParams): Color {
    val pct = if (isDarker(from, to)) params.adaptiveLightLighter else params.adaptiveDarkLighter
    return interpolateColor(from, to, pct)
}

// Picks the fraction by whether [from] is darker than [to]
fun interpolateDarker(from: Color, to: Color, params: ColorParams): Color {
    val pct = if (isDarker(from, to)) params.adaptiveLightDarker else params.adaptiveDarkDarker
    return interpolateColor(from, to, pct)
}

private fun colorToOklab(color: Color): FloatArray {
    val r = srgbToLinear(color.red)
    val g = srgbToLinear(color.green)
    val b = srgbToLinear(color.blue)

    // Standard Oklab forward transform: linear sRGB to LMS, a cube root per channel, then a second
    // matrix producing L, a and b.
    val lRoot = cbrt(0.41222146f * r + 0.53633255f * g + 0.051445995f * b)
    val mRoot = cbrt(0.2119035f * r + 0.6806995f * g + 0.10739696f * b)
    val sRoot = cbrt(0.08830246f * r + 0.28171885f * g + 0.6299787f * b)

    return floatArrayOf(
        0.21045426f * lRoot + 0.7936178f * mRoot - 0.004072047f * sRoot,
        1.9779985f * lRoot - 2.4285922f * mRoot + 0.4505937f * sRoot,
        0.025904037f * lRoot + 0.78277177f * mRoot - 0.80867577f * sRoot
    )
}

// Keeps the hue of the note color, uses the target lightness and scales the chroma
// into [chromaFloor, chromaCap]; near-gray colors get no chroma floor
private fun tintWithLightness(
    noteColor: Color,
    targetLightness: Float,
    chromaFactor: Float,
    chromaCap: Float,
    chromaFloor: Float
): Color {
    val oklch = colorToOklch(noteColor)
    val chroma = oklch.chroma
    val hueRad = oklch.hue
    // Chroma of 0.02 or less is treated as gray, so no floor is forced onto it. Forcing one would
    // colour the result with the near-meaningless hue of a gray.
    val minChroma = if (chroma > 0.02f) chromaFloor else 0f
    val adjustedChroma = (chroma * chromaFactor)
        .coerceIn(minChroma, maxOf(minChroma, chromaCap))
    return oklchToColor(targetLightness, adjustedChroma, hueRad)
}

/**
 * Light tints use twice the chroma floor that dark tints use.
 */
fun tintTowardLight(noteColor: Color, isDarkMode: Boolean, params: ColorParams): Color =
    tintWithLightness(noteColor,
        if (isDarkMode) params.darkLightnessCap else params.lightLightnessCap,
        params.lightChromaCapFactor,
        params.lightChromaCap,
        params.chromaFloor * 2)

fun tintTowardDark(noteColor: Color, isDarkMode: Boolean, params: ColorParams): Color =
    tintWithLightness(noteColor,
        if (isDarkMode) params.darkLightnessFloor else params.lightLightnessFloor,
        params.darkChromaCapFactor, params.darkChromaCap,
        params.chromaFloor)


private fun oklabToLinearRgb(l: Float, a: Float, b: Float): FloatArray {
    // Inverse of colorToOklab: cube the LMS values, then map back to linear sRGB. Components may
    // fall outside 0..1 when the color is out of gamut.
    val lCubed = (l + 0.39633778f * a + 0.21580376f * b).pow(3)
    val mCubed = (l - 0.105561346f * a - 0.06385417f * b).pow(3)
    val sCubed = (l - 0.08948418f * a - 1.2914855f * b).pow(3)

    return floatArrayOf(
        4.0767417f * lCubed - 3.3077116f * mCubed + 0.23096994f * sCubed,
        -1.268438f * lCubed + 2.6097574f * mCubed - 0.34131938f * sCubed,
        -0.004196077f * lCubed - 0.7034186f * mCubed + 1.7076148f * sCubed
    )
}

private fun toColor(rgb: FloatArray): Color {
    // Clamping after the transfer function keeps Color's constructor within 0..1 for slightly
    // out-of-gamut input.
    return Color(
        linearToSrgb(rgb[0]).coerceIn(0f, 1f),
        linearToSrgb(rgb[1]).coerceIn(0f, 1f),
        linearToSrgb(rgb[2]).coerceIn(0f, 1f)
    )
}

private fun oklchToOklab(l: Float, c: Float, hRadians: Float): FloatArray {
    val a = c * cos(hRadians)
    val b = c * sin(hRadians)
    return oklabToLinearRgb(l, a, b)
}

fun colorToOklch(color: Color): OklchColor {
    val oklab = colorToOklab(color)
    val l = oklab[0]
    val a = oklab[1]
    val b = oklab[2]

    val chroma = hypot(a, b)
    // atan2 yields hue in radians within −π..π, the form oklchToColor takes.
    val h = atan2(b, a)

    return OklchColor(l, chroma, h)
}

private fun srgbToLinear(srgb: Float): Float {
    // Piecewise sRGB decoding: a linear segment near black and a 2.4 power curve above it.
    return if (srgb <= 0.04045f) srgb / 12.92f
    else ((srgb + 0.055f) / 1.055f).pow(2.4f)
}

private fun linearToSrgb(linear: Float): Float {
    return if (linear <= 0.0031308f) linear * 12.92f
    else 1.055f * linear.pow(0.41666666f) - 0.055f
}

// Oklab toe: maps lightness to a perceptually more uniform scale
private fun applyToe(x: Float): Float {
    // Both ends are fixed points: x = 0 gives (−0.206 + 0.206) × 0.5 = 0, and x = 1 gives (0.96487
    // + 1.03513) × 0.5 ≈ 1.
    val scaled = 1.1708738f * x - 0.206f
    return (scaled + sqrt(scaled * scaled + x * 0.14050485f)) * 0.5f
}

// Inverse of applyToe: convert toed L back to true lightness
private fun removeToe(x: Float): Float {
    return (x * x + 0.206f * x) / ((x + 0.03f) * 1.1708738f)
}
