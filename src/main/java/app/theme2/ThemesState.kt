/*
 * Holds a theme choice, with an optional widget id: the mode, the themes for single, day and night
 * use, and a night time window. The companion's defaultState picks the best supported mode with
 * Ocean themes. currentState is derived from defaultState, so reading it builds defaultState
 * first.
 */
package app.theme2

import android.content.Context
import org.threeten.bp.LocalTime

data class ThemesState private constructor(
    val widgetId: Int?,
    val mode: ThemeMode,
    val singleTheme: AppTheme,
    val dayTheme: AppTheme,
    val nightTheme: AppTheme,
    val nightTime: Pair<LocalTime, LocalTime>
) {
    /**
     * Seconds of day for the window ends; 20:00 to 07:00 gives 72000 to 25200, so the start
     * exceeds the end when the window crosses midnight.
     */
    val nightTimeRange by lazy {
        computeNightTimeRange(this)
    }

    /**
     * MATERIAL_YOU shows singleTheme's label as SINGLE does; day-night modes show the day label, a
     * slash, then the night label.
     */
    fun getThemeSummary(context: Context): String {
        return if (mode == ThemeMode.SINGLE || mode == ThemeMode.MATERIAL_YOU) {
            context.getString(singleTheme.labelRes())
        } else {
            context.getString(dayTheme.labelRes()) + " / " + context.getString(nightTheme.labelRes())
        }
    }

    companion object ThemesStateCompanion {
        val defaultState by lazy {
            createDefaultState()
        }

        val currentState by lazy {
            createCurrentState()
        }

        private fun createDefaultState(): ThemesState {
            // Material You is preferred, then system day-night, both checked as if Material You
            // were not disabled.
            val mode = when {
                ThemeModeMapper.isModeSupported(ThemeMode.MATERIAL_YOU, false) -> ThemeMode.MATERIAL_YOU
                ThemeModeMapper.isModeSupported(ThemeMode.SYSTEM_DAY_NIGHT, false) -> ThemeMode.SYSTEM_DAY_NIGHT
                else -> ThemeMode.SINGLE
            }

            return ThemesState(
                widgetId = null,
                mode = mode,
                singleTheme = AppTheme.OCEAN,
                dayTheme = AppTheme.OCEAN,
                nightTheme = AppTheme.OCEAN_DARK,
                nightTime = LocalTime.of(20, 0, 0) to LocalTime.of(7, 0, 0)
            )
        }

        private fun createCurrentState(): ThemesState {
            var state = defaultState
            // The flag does not affect SYSTEM_DAY_NIGHT, which only needs SDK 29 or higher, so
            // this sets SYSTEM_DAY_NIGHT on such devices and SINGLE elsewhere, replacing a
            // MATERIAL_YOU default.
            if (!ThemeModeMapper.isModeSupported(ThemeMode.SYSTEM_DAY_NIGHT, true)) {
                state = state.copy(mode = ThemeMode.SINGLE)
            } else {
                state = state.copy(mode = ThemeMode.SYSTEM_DAY_NIGHT)
            }
            return state
        }

        private fun computeNightTimeRange(state: ThemesState) =
            state.nightTime.first.toSecondOfDay() to state.nightTime.second.toSecondOfDay()
    }
}
