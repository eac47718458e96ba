/*
 * Holds every timeline display option as an immutable value, which callers change through copy.
 * Its derived members read only displayStyle, itemOrder, showEmptyDates or the clock.
 */
package com.obnelor.reflog.features.timeline.configuration

import java.time.LocalDate

data class TimelineConfig(
        val showCompletedTasks: Boolean,
        val dateOrderDesc: Boolean,
        val displayStyle: TimelineDensity = TimelineDensity.REGULAR,
        val showReminders: Boolean,
        val showEvents: Boolean,
        val showCancelledTasks: Boolean,
        val showNotes: Boolean,
        val showChecklists: Boolean,
        val showCompletedChecklists: Boolean,
        val showCancelledChecklists: Boolean,
        val itemOrder: TimelineSortOrder,
        val showCalendarEventColor: Boolean = true,
        val showEmptyDates: Boolean = true,
        val showCards: Boolean = true,
        val showTasksWithoutTimeAtBottom: Boolean = false,
        val includeDateWithTimestamp: Boolean = false,
        val showRepeatingTasks: Boolean = true,
        val showDrafts: Boolean = true,
        val showReminderTags: Boolean = true,
        val showTasks: Boolean = true
) {

    companion object {
        /**
         * Fields left out take their declared defaults. So every show flag is true except
         * showTasksWithoutTimeAtBottom, includeDateWithTimestamp is false, dates run descending
         * and items sort by TIMESTAMP_ASC.
         */
        fun createDefault(): TimelineConfig {
            return TimelineConfig(
                    showCompletedTasks = true,
                    displayStyle = TimelineDensity.REGULAR,
                    dateOrderDesc = true,
                    showReminders = true,
                    showEvents = true,
                    showCancelledTasks = true,
                    showNotes = true,
                    showChecklists = true,
                    showCompletedChecklists = true,
                    showCancelledChecklists = true,
                    itemOrder = TimelineSortOrder.TIMESTAMP_ASC
            )
        }
    }

    val style: TimelineDensity
        get() = displayStyle

    val sortOrder: TimelineSortOrder
        get() = itemOrder

    /**
     * Each of these three display checks forwards to a TimelineDensity method instead of comparing
     * displayStyle with a constant.
     */
    val isCompactDisplay: Boolean
        get() = displayStyle.isShowHeader()

    val isRegularDisplay: Boolean
        get() = displayStyle.isShowTags()

    val isDetailedDisplay: Boolean
        get() = displayStyle.isShowFooter()

    /**
     * Read fresh from the system clock and default zone on each access, so two reads can differ
     * across midnight.
     */
    val currentDate: LocalDate
        get() {
            return LocalDate.now()
        }

    /**
     * The date argument is ignored; every date gets the value of showEmptyDates.
     */
    fun isEmptyDateVisible(date: LocalDate): Boolean {
        return showEmptyDates
    }
}
