package timeline

import com.obnelor.reflog.R

/**
 * The time a task created on the timeline gets by default: none, the current time, or the next
 * free suggested time. [id] is the stored value.
 */
enum class TimelineTimeOption(val id: Int, val labelRes: Int) {
    NONE(0, R.string.timeline_time_none),
    CURRENT_TIME(1, R.string.timeline_time_current),
    AUTO(2, R.string.timeline_time_auto)
}

object TimelineTimeOptions {
    /** Unknown ids give AUTO, the default. */
    fun fromId(id: Int): TimelineTimeOption = TimelineTimeOption.values().firstOrNull { it.id == id } ?: TimelineTimeOption.AUTO
}
