package app.dashboard

import xk.f_2

/**
 * One day of a week view, with the blocks shown on it.
 */
data class WeekDay(
    val date: f_2,
    val blocks: List<WeekBlock>
)
