/*
 * Color helpers for the time block calendar, working on Compose colors packed into long values.
 * They cover linear blending between two colors, tinting toward white or black with alpha kept,
 * and a black-or-white foreground pick by luminance. There is also HSL desaturation and a loop
 * that blends in tenths until a contrast ratio is met. Luminance, contrast and HSL work is done by
 * Android ColorUtils, and findContrastBlend builds on lerpColor.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import androidx.core.graphics.ColorUtils;

import kotlin.ranges.RangesKt;

// Color.s, Color.r, Color.p and Color.o read the red, green, blue and alpha components;
// Color.Companion.a() is black and Color.Companion.f() is white.
public abstract class TimeBlockColors {

    public static final long lerpColor(long from, long to, float fraction) {
        // Clamping first means a fraction below 0 returns from and one above 1 returns to.
        float t = RangesKt.coerceIn(fraction, 0.0f, 1.0f);
        float inverse = 1 - t;
        // Every channel, alpha included, is mixed as from*(1-t)+to*t. For example, t=0.25 takes 75
        // percent of from and 25 percent of to.
        return ColorKt.Color$default(
                (Color.s(from) * inverse) + (Color.s(to) * t),
                (Color.r(from) * inverse) + (Color.r(to) * t),
                (Color.p(from) * inverse) + (Color.p(to) * t),
                (Color.o(from) * inverse) + (Color.o(to) * t),
                null, 16, null);
    }

    /** Mixes the color toward white, keeping its alpha. */
    public static final long lighten(long color, float fraction) {
        long white = Color.Companion.f();
        // The fraction is used as given, without the 0 to 1 clamp that lerpColor applies.
        float inverse = 1 - fraction;
        return ColorKt.Color$default(
                (Color.s(color) * inverse) + (Color.s(white) * fraction),
                (Color.r(color) * inverse) + (Color.r(white) * fraction),
                (Color.p(color) * inverse) + (Color.p(white) * fraction),
                Color.o(color),
                null, 16, null);
    }

    /** Mixes the color toward black, keeping its alpha. */
    public static final long darken(long color, float fraction) {
        long black = Color.Companion.a();
        // As in lighten, the fraction is not clamped, and alpha is copied unchanged from the
        // input.
        float inverse = 1 - fraction;
        return ColorKt.Color$default(
                (Color.s(color) * inverse) + (Color.s(black) * fraction),
                (Color.r(color) * inverse) + (Color.r(black) * fraction),
                (Color.p(color) * inverse) + (Color.p(black) * fraction),
                Color.o(color),
                null, 16, null);
    }

    /** Black on light colors, white on dark ones. */
    public static final long onColor(long color) {
        // Luminance strictly above 0.5 counts as light and gets black, while exactly 0.5 or below
        // gets white.
        if (ColorUtils.calculateLuminance(ColorKt.l(color)) > 0.5) {
            return Color.Companion.a();
        }
        return Color.Companion.f();
    }

    public static final long desaturate(long color, float fraction) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(ColorKt.l(color), hsl);
        // Saturation is scaled by (1 - fraction) and clamped to 0 to 1, while hue and lightness
        // stay as they were. For example, 0.8 with fraction 0.25 becomes 0.6, and fraction 1 gives
        // gray.
        hsl[1] = RangesKt.coerceIn(hsl[1] * (1 - fraction), 0.0f, 1.0f);
        return ColorKt.Color(ColorUtils.HSLToColor(hsl));
    }

    public static final long fromArgb(int color) {
        return ColorKt.Color(color);
    }

    /** Blends the color in tenths toward white or black until it reaches the minimum contrast. */
    public static final long findContrastBlend(long color, long background, boolean towardWhite, double minContrast) {
        long target = towardWhite ? Color.Companion.f() : Color.Companion.a();
        long mixed = color;
        // Contrast is tested before each blend, so a color already meeting minContrast comes back
        // unchanged. Otherwise steps 1 to 10 blend the original color 10 to 100 percent toward the
        // target; the steps do not compound. If even pure white or black falls short, step 10
        // returns the pure target.
        for (int step = 1; step < 11 && !(ColorUtils.calculateContrast(ColorKt.l(mixed), ColorKt.l(background)) >= minContrast); step++) {
            mixed = lerpColor(color, target, step * 0.1f);
        }
        return mixed;
    }

    public static /* synthetic */ long findContrastBlend$default(long color, long background, boolean towardWhite, double minContrast, int mask, Object marker) {
        // When the mask has its 4 bit set, minContrast defaults to 3.0, and the other arguments
        // pass through as given.
        if ((mask & 4) != 0) {
            minContrast = 3.0d;
        }
        return findContrastBlend(color, background, towardWhite, minContrast);
    }
}
