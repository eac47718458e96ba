package app.dashboard

/**
 * One block on a day's rail, from [startMinute] to [endMinute], belonging to the group [groupId].
 */
data class WeekBlock(
    val startMinute: Int,
    val endMinute: Int,
    val groupId: String,
)
