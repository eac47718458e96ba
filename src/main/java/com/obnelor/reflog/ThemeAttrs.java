package com.obnelor.reflog;

/**
 * The theme attributes the screens name through ThemeAttrs: each points at the Material attribute
 * that holds that value in every app theme.
 */
public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static final int actionbar_background = com.google.android.material.R.attr.colorSurface;
}
