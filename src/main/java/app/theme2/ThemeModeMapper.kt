package app.theme2

import android.os.Build
import com.google.android.material.color.DynamicColors

object ThemeModeMapper {
    fun toThemeMode(id: Int): ThemeMode {
        // Unknown ids, including 0, fall back to SINGLE.
        return when (id) {
            1 -> ThemeMode.SYSTEM_DAY_NIGHT
            2 -> ThemeMode.TIME_DAY_NIGHT
            3 -> ThemeMode.MATERIAL_YOU
            else -> ThemeMode.SINGLE
        }
    }

    fun isModeSupported(mode: ThemeMode, disableMaterialYouTheme: Boolean): Boolean {
        return when (mode) {
            ThemeMode.SYSTEM_DAY_NIGHT -> Build.VERSION.SDK_INT >= 29
            ThemeMode.TIME_DAY_NIGHT, ThemeMode.SINGLE -> true
            // The flag is checked first, so isDynamicColorAvailable() is never called when Material You is
            // disabled. SDK 34 or higher is also required.
            ThemeMode.MATERIAL_YOU -> !disableMaterialYouTheme && DynamicColors.isDynamicColorAvailable() && Build.VERSION.SDK_INT >= (34)
        }
    }
}
