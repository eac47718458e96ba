package app.theme

import com.obnelor.reflog.R

/**
 * What a home-screen widget lists; [id] is the stored value.
 */
enum class TimelineSource(val id: Int, val labelRes: Int) {
    TIMELINE(0, R.string.widget_source_timeline),
    UNPLANNED_TASKS(1, R.string.widget_source_unplanned_tasks),
    UNPLANNED_NOTES(2, R.string.widget_source_unplanned_notes),
    BOARD(3, R.string.widget_source_board)
}

object WidgetEnumMapper {
    /** Unknown ids give TIMELINE. */
    fun fromId(id: Int): TimelineSource = TimelineSource.values().firstOrNull { it.id == id } ?: TimelineSource.TIMELINE
}
