/*
 * Derives card fill and border colors from a source color by working in Oklab and its polar form,
 * Oklch. resolveFillColor and resolveBorderColor take the source's chroma and hue, substitute a
 * target lightness for light or dark mode, and scale and clamp the chroma. They then convert back
 * through oklchToColor, which shrinks chroma until the color fits sRGB. blendFill and blendBorder
 * instead mix two colors, with an amount chosen by which color is darker. These four take their
 * tuning from a CardToneParams, and a default of it is exposed as a composition local.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Readers with no provider above them get a CardToneParams holding all default values.
 */
private val defaultParamsState: ProvidableCompositionLocal<CardToneParams> =
    compositionLocalOf { createDefaultParams() }

private fun createDefaultParams(): CardToneParams {
    return CardToneParams()
}

internal fun getDefaultParamsState(): ProvidableCompositionLocal<CardToneParams> {
    return defaultParamsState
}

internal fun resolveBorderColor(color: Color, isDark: Boolean, params: CardToneParams): Color {
    val target = if (isDark) params.darkBorderLightness else params.lightBorderLightness

    // Borders use twice the fill floor, so with defaults a tinted source keeps border chroma of at
    // least 0.03.
    val borderFloor = params.chromaFloor * 2.0f
    return applyTone(color, target, params.borderChromaScale, params.borderMaxChroma, borderFloor)
}

internal fun resolveFillColor(color: Color, isDark: Boolean, params: CardToneParams): Color {
    val target = if (isDark) params.darkFillLightness else params.lightFillLightness
    return applyTone(color, target, params.fillChromaScale, params.fillMaxChroma, params.chromaFloor)
}

internal fun blendBorder(color1: Color, color2: Color, params: CardToneParams): Color {
    // The dark-mode amount applies when color1 has lower Oklab lightness than color2, as
    // isLighterThan reports; otherwise the light amount applies.
    val amount = if (isLighterThan(color1, color2)) params.darkNeutralBorderMix else params.lightNeutralBorderMix
    return mixColors(color1, color2, amount)
}

internal fun blendFill(color1: Color, color2: Color, params: CardToneParams): Color {
    val amount = if (isLighterThan(color1, color2)) params.darkNeutralFillMix else params.lightNeutralFillMix
    return mixColors(color1, color2, amount)
}

private fun applyTone(
    color: Color,
    lightness: Float,
    chromaScale: Float,
    chromaCap: Float,
    chromaFloor: Float
): Color {
    val lch = toOklch(color)

    // Sources with chroma of at most 0.02 get no chroma floor.
    val isNeutrallined = !(lch.chroma > 0.02f)
    val hue = lch.hue
    val chroma = lch.chroma

    val effectiveFloor = if (isNeutrallined) 0f else chromaFloor
    // coerceIn throws when its minimum exceeds its maximum, so the cap is raised to the floor if
    // the floor is larger. With fill defaults, chroma 0.10 scales to 0.035, which lies inside
    // [0.015, 0.05]; chroma 0.01 counts as neutral, so its floor is 0 and 0.0035 is kept.
    val targetC = (chroma * chromaScale).coerceIn(effectiveFloor, max(effectiveFloor, chromaCap))

    return oklchToColor(lightness, targetC, hue)
}

/**
 * Returns true when color1 is the darker of the two by Oklab lightness.
 */
private fun isLighterThan(color1: Color, color2: Color): Boolean {
    return colorToOklab(color1)[0] < colorToOklab(color2)[0]
}

/**
 * Amount 0 yields color1 and 1 yields color2; amounts outside that range are clamped, so 1.5 acts
 * as 1. Lightness is blended on the toe scale and mapped back, while a and b are blended linearly.
 */
internal fun mixColors(color1: Color, color2: Color, amount: Float): Color {
    val t = amount.coerceIn(0f, 1f)
    val oklab1 = colorToOklab(color1)
    val oklab2 = colorToOklab(color2)

    val lightness1 = toe(oklab1[0])
    val lightness2 = toe(oklab2[0])

    val mixedLightness = toeInverse(lightness1 + (lightness2 - lightness1) * t)

    val a = oklab1[1] + (oklab2[1] - oklab1[1]) * t
    val b = oklab1[2] + (oklab2[2] - oklab1[2]) * t

    val linearRgb = oklabToLinearRgb(mixedLightness, a, b)
    return oklabToColor(linearRgb)
}

// Out-of-gamut colors keep lightness and hue; chroma is reduced by bisection until the color fits sRGB.
internal fun oklchToColor(l: Float, c: Float, h: Float): Color {
    val initialLinearRgb = oklchToLinearRgb(l, c, h)

    if (isInGamut(initialLinearRgb)) {
        return oklabToColor(initialLinearRgb)
    }

    // Bisection keeps low in gamut and high out of it; 16 halvings narrow chroma to within
    // c/65536. bestC starts at 0, so if no tried chroma fits, the result is the gray at that
    // lightness.
    var low = 0f
    var high = c
    var bestC = 0f

    for (i in 0 until 16) {
        val mid = (low + high) / 2f
        val linearRgb = oklchToLinearRgb(l, mid, h)
        if (isInGamut(linearRgb)) {
            low = mid
            bestC = mid
        } else {
            high = mid
        }
    }

    return oklabToColor(oklchToLinearRgb(l, bestC, h))
}

private fun oklchToLinearRgb(l: Float, c: Float, h: Float): FloatArray {
    val a = c * cos(h)
    val b = c * sin(h)
    return oklabToLinearRgb(l, a, b)
}

/**
 * The tolerance accepts rounding overshoot, which oklabToColor later clamps away.
 */
private fun isInGamut(rgb: FloatArray): Boolean {
    val eps = 0.0001f
    return rgb.all { it >= -eps && it <= 1.0f + eps }
}

/**
 * Inverse Oklab transform: linear map, cubing, then a second linear map; out-of-gamut input gives
 * components outside 0..1.
 */
private fun oklabToLinearRgb(l: Float, a: Float, b: Float): FloatArray {
    val l_ = l + 0.3963377774f * a + 0.2158037573f * b
    val m_ = l - 0.1055613458f * a - 0.0638541728f * b
    val s_ = l - 0.0894841775f * a - 1.2914855480f * b

    val l_cubed = l_.pow(3f)
    val m_cubed = m_.pow(3f)
    val s_cubed = s_.pow(3f)

    return floatArrayOf(
        (+4.0767416621f * l_cubed - 3.3077115913f * m_cubed + 0.2309699292f * s_cubed),
        (-1.2684380046f * l_cubed + 2.6097574011f * m_cubed - 0.3413193965f * s_cubed),
        (-0.004196077f * l_cubed - 0.7034186147f * m_cubed + 1.7076147010f * s_cubed)
    )
}

private fun oklabToColor(linearRgb: FloatArray): Color {
    val r = encodeSrgb(linearRgb[0])
    val g = encodeSrgb(linearRgb[1])
    val b = encodeSrgb(linearRgb[2])

    // The float Color constructor defaults alpha to 1, so results are opaque whatever the source
    // alpha.
    return Color(
        r.coerceIn(0f, 1f),
        g.coerceIn(0f, 1f),
        b.coerceIn(0f, 1f)
    )
}

/**
 * sRGB transfer curve, linear near black and a power curve above; decodeSrgb reverses it.
 */
private fun encodeSrgb(c: Float): Float {
    return if (c <= 0.0031308f) 12.92f * c else 1.055f * c.pow(1.0f / 2.4f) - 0.055f
}

private fun decodeSrgb(c: Float): Float {
    return if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)
}

private fun colorToOklab(color: Color): FloatArray {
    val r = decodeSrgb(color.red)
    val g = decodeSrgb(color.green)
    val b = decodeSrgb(color.blue)
    val l = 0.4122214708f * r + 0.5363325363f * g + 0.0514459929f * b
    val m = 0.2119034982f * r + 0.6806995451f * g + 0.1073969566f * b
    val s = 0.0883024619f * r + 0.2817188376f * g + 0.6299787005f * b

    val l_ = cbrt(l)
    val m_ = cbrt(m)
    val s_ = cbrt(s)

    return floatArrayOf(
        0.2104542553f * l_ + 0.7936177850f * m_ - 0.0040720468f * s_,
        1.9779984951f * l_ - 2.4285922050f * m_ + 0.4505937099f * s_,
        0.0259040371f * l_ + 0.7827717662f * m_ - 0.8086757660f * s_
    )
}

/**
 * Hue comes from atan2, so it is in radians from -π to π, matching the cos and sin used in
 * oklchToLinearRgb.
 */
internal fun toOklch(color: Color): Oklch {
    val oklab = colorToOklab(color)
    val l = oklab[0]
    val a = oklab[1]
    val b = oklab[2]
    val c = hypot(a, b)
    val h = atan2(b, a)
    return Oklch(l, c, h)
}

// Maps Oklab lightness onto the toe-adjusted lightness scale.
private fun toe(x: Float): Float {
    val k1 = 0.206f
    val k3 = 1.1708738f
    val xk = k3 * x - k1
    val v = (xk * xk + 0.14050485f * x)
    return 0.5f * (xk + sqrt(v))
}

private fun toeInverse(x: Float): Float {
    val k1 = 0.206f
    val k2 = 0.03f
    val k3 = 1.1708738f
    return (x * x + k1 * x) / (k3 * (x + k2))
}
