package com.obnelor.reflog;

/**
 * The theme attributes the screens name through AppIcons (status, list, card, selection and icon
 * colours, the home button background): each points at the Material or AppCompat attribute that
 * holds it in every app theme, the same ones ColorRes uses for the same colours.
 */
public final class AppIcons {
    private AppIcons() {
    }

    public static final int statusActive = com.google.android.material.R.attr.colorPrimary;
    public static final int statusCancelled = com.google.android.material.R.attr.colorOutline;
    public static final int defaultListColor = com.google.android.material.R.attr.colorPrimary;
    public static final int excludedColor = com.google.android.material.R.attr.colorOutline;
    public static final int cardBackground = com.google.android.material.R.attr.colorSurfaceContainer;
    public static final int selectedBackground = com.google.android.material.R.attr.colorSecondaryContainer;
    public static final int iconTint = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int TAG_ICON_TINT = com.google.android.material.R.attr.colorOnSurfaceVariant;
    public static final int homeButtonBackground = androidx.appcompat.R.attr.actionBarItemBackground;
}
