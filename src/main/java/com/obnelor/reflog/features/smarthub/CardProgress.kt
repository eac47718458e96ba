/*
 * Holds a count and its ceiling for a card's progress bar, plus an optional label.
 */
package com.obnelor.reflog.features.smarthub

import android.content.Context
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.features.board.ProjectLimits
import kotlin.math.max

data class CardProgress(
    val current: Int,
    val max: Int,
    val progressText: String?
) {
    /**
     * Gives a whole percent, truncated toward zero, so 2 of 3 gives 66. A max of 0 or less returns
     * 0 and avoids dividing by zero.
     */
    fun getPercent(): Int {
        return if (max > 0) {
            ((current.toFloat() / max) * 100).toInt()
        } else {
            0
        }
    }

    companion object {
        fun create(context: Context, current: Int): CardProgress {
            // The ceiling is raised to current when current passes the limit. For example, a limit
            // of 3 and current of 5 gives 5 of 5, which caps the percent at 100.
            val max = max(ProjectLimits.getFreeProjectsLimit(), current)
            val progressText = context.getString(AppStrings.cardProgress, current, max)
            return CardProgress(current, max, progressText)
        }
    }
}
