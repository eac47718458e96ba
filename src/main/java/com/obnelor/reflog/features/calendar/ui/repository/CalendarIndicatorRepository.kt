/*
 * Builds a map of indicator counts per day over an inclusive date range, using note rows read
 * through the app database's NoteDao. getEvents checks the range and queries by epoch day inside
 * withIO. groupIndicators then buckets the rows by start day and writes an entry for every day in
 * the range. Days with no notes get zero counts.
 */
package com.obnelor.reflog.features.calendar.ui.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.NoteDao
import com.obnelor.reflog.core.db.entity.NoteIndicator
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate

class CalendarIndicatorRepository: CalendarEventRepository<CalendarIndicatorData> {

    /**
     * The database is first touched on the first query, not when the repository is constructed.
     */
    private val noteDao: NoteDao by lazy {
        ReflogApp.database.noteDao()
    }

    override suspend fun getEvents(startDate: LocalDate, endDate: LocalDate): Map<LocalDate, CalendarIndicatorData> {
        // Equal dates are allowed and produce a one-day map.
        if (endDate < startDate) {
            throw IllegalArgumentException("startDate is greater than endDate: $startDate, $endDate")
        }

        return withIO {
            val notes = noteDao.getNoteIndicators(startDate.toEpochDay(), endDate.toEpochDay())
            groupIndicators(startDate, endDate, notes)
        }
    }

    fun groupIndicators(startDate: LocalDate, endDate: LocalDate, notes: List<NoteIndicator>): Map<LocalDate, CalendarIndicatorData> {
        if (endDate < startDate) {
            throw IllegalArgumentException("startDate is greater than endDate: $startDate, $endDate")
        }

        // Rows are keyed by their epoch-day startDate, which matches the toEpochDay() lookup
        // below.
        val data = notes.groupBy {
            it.startDate
        }

        val states = HashMap<LocalDate, CalendarIndicatorData>()
        var date = startDate
        // Both ends are included, so a seven-day range yields seven entries.
        while (date <= endDate) {
            val list = data.get(date.toEpochDay()) ?: emptyList()
            states[date] = countIndicators(list, date)

            date = date.plusDays(1)
        }


        return states
    }

    /**
     * total counts every note, but the task counters count only type 1. For example, three notes
     * with two tasks, one of them status 1, give total 3, totalTasks 2, completed 1 and incomplete
     * 1.
     */
    private fun countIndicators(list: List<NoteIndicator>, date: LocalDate): CalendarIndicatorData {
        var incomplete = 0;
        var completed = 0
        var totalTasks = 0
        var total = 0

        list.forEach { item ->
            total += 1
            // type 1 is a task
            if (item.type == 1) {
                totalTasks += 1
                // status 1 is completed
                if (item.status == 1) {
                    completed += 1
                } else {
                    incomplete += 1
                }
            }
        }

        return CalendarIndicatorData(date, incomplete, completed, totalTasks, total)
    }
}
