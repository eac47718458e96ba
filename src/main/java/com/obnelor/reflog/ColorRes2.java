package com.obnelor.reflog;

/**
 * The priority and text colours, each the R.color id of the same name.
 */
public final class ColorRes2 {
    private ColorRes2() {
    }

    public static final int priority_urgent_dark = R.color.priority_urgent_dark;
    public static final int priority_urgent_light = R.color.priority_urgent_light;
    public static final int priority_high_dark = R.color.priority_high_dark;
    public static final int priority_high_light = R.color.priority_high_light;
    public static final int priority_medium_dark = R.color.priority_medium_dark;
    public static final int priority_medium_light = R.color.priority_medium_light;
    public static final int priority_low = R.color.priority_low;
    public static final int textDark = R.color.textDark;
    public static final int textLight = R.color.textLight;
}
