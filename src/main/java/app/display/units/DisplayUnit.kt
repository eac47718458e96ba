/*
 * Pairs each displayable unit with string resources for its singular, plural and optional
 * zero-count label.
 */
package app.display.units

import com.obnelor.reflog.StringRes

enum class DisplayUnit(val labelRes: Int, val pluralRes: Int, val altRes: Int? = null) {
    APPLOCK_ATTEMPTS_LEFT(StringRes.applock_attempt_left, StringRes.applock_attempts_left),

    MINUTE(StringRes.minute, StringRes.minutes)
}
