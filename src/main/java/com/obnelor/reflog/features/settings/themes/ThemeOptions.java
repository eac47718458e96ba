/*
 * Lists the four selectable theme styles in a fixed display order and maps each style to the
 * resources shown with it. getImageRes and getSummaryRes are public wrappers over private
 * switches. Both switches cover exactly the four listed styles and throw
 * NoWhenBranchMatchedException for any other value. Adding a style therefore means extending
 * options and both switches together.
 */
package com.obnelor.reflog.features.settings.themes;

import app.theme2.ThemeMode;

import com.obnelor.reflog.R;
import com.obnelor.reflog.DrawableResources;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import java.util.Arrays;

public abstract class ThemeOptions {
    private static final List<ThemeMode> options = Arrays.asList(new ThemeMode[]{ThemeMode.MATERIAL_YOU, ThemeMode.SINGLE, ThemeMode.SYSTEM_DAY_NIGHT, ThemeMode.TIME_DAY_NIGHT});

    public static final List<ThemeMode> getOptions() {
        return options;
    }

    public static final int getImageRes(ThemeMode themeStyle) {
        return imageResOf(themeStyle);
    }

    public static final int getSummaryRes(ThemeMode themeStyle) {
        return summaryResOf(themeStyle);
    }

    /**
     * This returns drawable ids from DrawableResources, not string ids; for
     * example, SINGLE gives ic_theme_single. A null style throws NullPointerException at the
     * switch.
     */
    private static final int imageResOf(ThemeMode themeStyle) {
        switch (themeStyle) {
            case MATERIAL_YOU:
                return DrawableResources.ic_theme_material_you;
            case SINGLE:
                return DrawableResources.ic_theme_single;
            case SYSTEM_DAY_NIGHT:
                return DrawableResources.ic_theme_system_day_night;
            case TIME_DAY_NIGHT:
                return DrawableResources.ic_theme_time_day_night;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns string ids from R.string; for example, TIME_DAY_NIGHT gives theme_time_day_night.
     */
    private static final int summaryResOf(ThemeMode themeStyle) {
        switch (themeStyle) {
            case MATERIAL_YOU:
                return R.string.theme_material_you;
            case SINGLE:
                return R.string.theme_single;
            case SYSTEM_DAY_NIGHT:
                return R.string.theme_system_day_night;
            case TIME_DAY_NIGHT:
                return R.string.theme_time_day_night;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
