/*
 * Holds the tuning values for card tones: target lightness for fill and border in light and dark
 * mode, chroma scales, caps and floor, and the amounts used when mixing two colors.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

internal data class CardToneParams(
    val lightFillLightness: Float = 0.955f,
    val lightBorderLightness: Float = 0.80f,
    val darkFillLightness: Float = 0.30f,
    val darkBorderLightness: Float = 0.50f,
    val fillChromaScale: Float = 0.35f,
    val fillMaxChroma: Float = 0.05f,
    val borderChromaScale: Float = 0.80f,
    val borderMaxChroma: Float = 0.12f,
    val chromaFloor: Float = 0.015f,
    val lightNeutralFillMix: Float = 0.03f,
    val lightNeutralBorderMix: Float = 0.15f,
    val darkNeutralFillMix: Float = 0.07f,
    val darkNeutralBorderMix: Float = 0.24f,
)
