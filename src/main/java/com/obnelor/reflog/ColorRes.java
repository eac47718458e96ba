package com.obnelor.reflog;

/**
 * The colors the screens name through ColorRes. Most are theme attributes, read with
 * resolveThemeAttr: each points at the Material attribute that holds that color in every app
 * theme, and isDarkTheme is set by the app themes themselves. highlightLight, highlightDark and
 * onHighlight are plain R.color ids.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int isDarkTheme = R.attr.isDarkTheme;
    public static final int textColor = com.google.android.material.R.attr.colorOnSurface;
    public static final int primaryText = com.google.android.material.R.attr.colorOnSurface;
    public static final int picker_text_color = com.google.android.material.R.attr.colorOnSurface;
    public static final int colorOnSurface = com.google.android.material.R.attr.colorOnSurface;
    public static final int textColorPrimary = com.google.android.material.R.attr.colorOnBackground;
    public static final int mutedColor = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int priority_unset_text_color = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int icon_tint = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int iconTint = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int clearIconTint = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int priority_unset_color = com.google.android.material.R.attr.colorOutline;
    public static final int status_cancelled_color = com.google.android.material.R.attr.colorOutline;
    public static final int accentColor = com.google.android.material.R.attr.colorPrimary;
    public static final int status_color = com.google.android.material.R.attr.colorPrimary;
    public static final int defaultColor = com.google.android.material.R.attr.colorPrimary;
    public static final int colorOnAccent = com.google.android.material.R.attr.colorOnPrimary;
    public static final int colorOnSecondary = com.google.android.material.R.attr.colorOnSecondary;
    public static final int tagFallback = com.google.android.material.R.attr.colorSurfaceVariant;
    public static final int itemBackground = com.google.android.material.R.attr.colorSurfaceContainer;
    public static final int surfaceColor = R.attr.surfaceColor;
    public static final int highlightLight = R.color.highlightLight;
    public static final int highlightDark = R.color.highlightDark;
    public static final int onHighlight = R.color.onHighlight;
}
