/*
 * Turns notes into a CSV-ready table of strings. buildRows sorts the notes by the chosen option,
 * then returns a header row followed by one row per note, with any extra columns appended after
 * the fixed ones. headerRow and noteRow both walk ExportColumn.entries in declaration order, so
 * header cells and note cells line up by position.
 */
package com.obnelor.reflog.features.export.csv

import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteField as ExportColumn
import app.notes.export.toSortKey
import export.filter.SortOption
import app.sorting.Project
import app.tasks.Note2

object CsvRowBuilder2 {
    fun buildRows(
        notes: List<Note2>,
        projectsById: Map<String, Project>,
        sortOrder: SortOption,
        resources: ResourceProvider,
        extraColumns: List<CsvRowBuilder>
    ): List<List<String>> {
        // sortedWith is stable, so notes that tie on every key keep their input order.
        val sorted = when (sortOrder) {
            SortOption.CHRONOLOGICAL -> notes.sortedWith(
                compareBy({ it.timestamp }, { it.timelineOrder }, { it.priority })
            )

            SortOption.PRIORITY -> {
                // Priority descends by value, so 3 comes before 1; equal priorities then run
                // oldest timestamp first, then by timelineOrder.
                val byPriorityTime =
                    Comparator<Note2> { a, b -> compareValues(b.priority.value, a.priority.value) }
                        .thenBy { it.timestamp }
                notes.sortedWith(
                    byPriorityTime.thenBy { it.timelineOrder }
                )
            }

            // A note with no list or an unknown project keys on an empty name, so it sorts ahead
            // of every named project; a missing list order counts as 0.
            SortOption.GROUPED_BY_PROJECT -> notes.sortedWith(
                compareBy(
                    { note ->
                        note.list?.listId?.let { projectsById[it]?.name } ?: ""
                    },
                    { it.list?.order ?: 0f },
                    { it.priority },
                    { it.timestamp }
                )
            )
        }

        if (extraColumns.isEmpty()) {
            return listOf(headerRow(resources)) + sorted.map { noteRow(it, projectsById, resources) }
        }

        // Each extra column maps note ids to cell values; notes without an entry get an empty cell.
        val extraMaps = extraColumns.map { it.buildRows(sorted) }
        // Extra headers follow the fixed ones in extraColumns order, matching the cell order in
        // each row.
        val headers = headerRow(resources) + extraColumns.map { it.buildHeader(resources) }
        return listOf(headers) + sorted.map { note ->
            noteRow(note, projectsById, resources) +
                extraMaps.map { it[note.id].orEmpty() }
        }
    }

    fun headerRow(resources: ResourceProvider): List<String> =
        ExportColumn.entries.map { resources.getString(it.columnLabelResId()) }

    fun noteRow(
        note: Note2,
        projectsById: Map<String, Project>,
        resources: ResourceProvider
    ): List<String> =
        ExportColumn.entries.map { column ->
            column.toSortKey(note, projectsById).displayText(resources)
        }
}
