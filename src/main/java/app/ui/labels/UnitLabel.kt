/*
 * Pairs each unit with its string and plurals resources. No entry sets singularRes, so zero uses
 * the plural.
 */
package app.ui.labels

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.obnelor.reflog.R

enum class UnitLabel(
        @StringRes val labelRes: Int,
        @PluralsRes val pluralRes: Int,
        @StringRes val singularRes: Int? = null
) {
    APPLOCK_ATTEMPTS_LEFT(R.string.applock_attempts_left, R.plurals.applock_attempts_left),
    MINUTE(R.string.minute, R.plurals.minutes)
}
