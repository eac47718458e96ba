package com.obnelor.reflog;

/**
 * The content colours the screens name through ThemeColors, as theme attributes (see ColorRes).
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static final int actionbar_tint = com.google.android.material.R.attr.colorOnSurface;
}
