/*
 * Immutable colour value that holds lightness, chroma and hue as floats, and compares, hashes and
 * prints all three components.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

public final class Oklch {
    private final float lightness;
    private final float chroma;
    private final float hue;

    public Oklch(float lightness, float chroma, float hue) {
        this.lightness = lightness;
        this.chroma = chroma;
        this.hue = hue;
    }

    public final float getChroma() {
        return chroma;
    }

    public final float getHue() {
        return hue;
    }

    /**
     * Builds a fresh instance from the three arguments, so none of this instance's values carry
     * over.
     */
    public final Oklch copy(float lightness, float chroma, float hue) {
        return new Oklch(lightness, chroma, hue);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Oklch)) {
            return false;
        }
        Oklch oklch = (Oklch) other;
        // Every component is compared with Float.compare, so NaN equals NaN and 0.0f differs from
        // -0.0f, which keeps equals consistent with Float.hashCode.
        if (Float.compare(lightness, oklch.lightness) != 0) {
            return false;
        }
        if (Float.compare(chroma, oklch.chroma) != 0) {
            return false;
        }
        return Float.compare(hue, oklch.hue) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the three hashes in field order as (lightness * 31 + chroma) * 31 + hue, so
        // swapping chroma and hue usually changes the result.
        return (Float.hashCode(lightness) * 31 + Float.hashCode(chroma)) * 31 + Float.hashCode(hue);
    }

    @Override
    public String toString() {
        return "Oklch(lightness=" + lightness + ", chroma=" + chroma + ", hue=" + hue + ")";
    }
}
