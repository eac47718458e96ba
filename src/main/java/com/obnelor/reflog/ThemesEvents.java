package com.obnelor.reflog;

/**
 * The widget text sizes (in sp) that app.theme.ThemeResources reads, each the R.integer id of the
 * same name.
 */
public final class ThemesEvents {
    private ThemesEvents() {
    }

    public static final int tinySize = R.integer.tinySize;
    public static final int smallSize = R.integer.smallSize;
    public static final int mediumSize = R.integer.mediumSize;
    public static final int largeSize = R.integer.largeSize;
}
