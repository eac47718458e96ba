/*
 * Orders notes by the chosen sort order and turns them into CSV rows whose first row is the
 * header. Every row has one cell per NoteField in enum order, which keeps headers and cells
 * aligned. Any extra columns are appended to the right, keyed by note id. The comparator classes
 * chain tie-breakers, each falling back to another only when the one it wraps returns zero.
 */
package com.obnelor.reflog.features.export.csv

import board.Board
import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteField
import csvdata.toSortKey
import exportsettings.SortOrder
import note.Note2

internal object CsvRowBuilder {

    /**
     * Breaks ties left by the wrapped comparator using createdAt; compareValues puts a null before
     * any value.
     */
    private class ThenByCreatedComparator(
        private val comparator: Comparator<Note2>
    ) : java.util.Comparator<Note2> {
        override fun compare(o1: Note2, o2: Note2): Int {
            val first = comparator.compare(o1, o2)
            if (first != 0) {
                return first
            }

            return compareValues(o1.createdAt, o2.createdAt)
        }
    }

    /**
     * Breaks ties left by the wrapped comparator using dueAt, with null dues first.
     */
    private class ThenByDueComparator(
        private val comparator: Comparator<Note2>
    ) : java.util.Comparator<Note2> {
        override fun compare(o1: Note2, o2: Note2): Int {
            val first = comparator.compare(o1, o2)
            if (first != 0) {
                return first
            }

            return compareValues(o1.dueAt, o2.dueAt)
        }
    }

    /**
     * Arguments are swapped so titles sort by sortValue from highest to lowest.
     */
    private class DescendingKeyComparator :
        Comparator<Note2> {
        override fun compare(o1: Note2, o2: Note2): Int {
            return compareValues(o2.title.sortValue, o1.title.sortValue)
        }
    }

    fun getHeaders(resources: ResourceProvider): List<String> {
        // The header order comes from NoteField.values(), the same order getRow uses, so each
        // label sits over its cell.
        return NoteField.values().map { resources.getString(it.getColumnLabelRes()) }
    }

    fun getRow(
        note: Note2,
        projectsById: Map<String, Board>,
        resources: ResourceProvider
    ): List<String> {
        return NoteField.values().map {
            toSortKey(it, note, projectsById).getCellText(resources)
        }
    }

    fun buildRows(
        notes: List<Note2>,
        projectsById: Map<String, Board>,
        sortOrder: SortOrder,
        resources: ResourceProvider,
        extraColumns: List<CsvExporter2>
    ): List<List<String>> {
        val sortedNotes = when (sortOrder) {
            SortOrder.CHRONOLOGICAL -> {
                notes.sortedWith(compareBy({ it.createdAt }, { it.dueAt }, { it.title }))
            }
            SortOrder.GROUPED_BY_PROJECT -> {
                // A note with no project, or whose board id is not in the map, gets an empty name
                // and sorts before named projects.
                notes.sortedWith(compareBy(
                    { it.projectRef?.id?.let { id -> projectsById[id]?.name } ?: "" }, { it.projectRef?.score ?: 0f }, { it.title }, { it.createdAt }
                ))
            }
            SortOrder.PRIORITY -> {
                notes
                .sortedWith(ThenByDueComparator(ThenByCreatedComparator(DescendingKeyComparator())))
            }
        }

        if (extraColumns.isEmpty()) {
            val headers = getHeaders(resources)
            val rows = sortedNotes.map { getRow(it, projectsById, resources) }

            return listOf(headers) + rows
        }

        // Each extra column yields a map from note id to cell text, built once over the sorted
        // notes.
        val others = extraColumns.map { it.buildRows(sortedNotes) }
        val otherHeaders = extraColumns.map { it.getFileName(resources) }

        val headers = getHeaders(resources) + otherHeaders
        val rows = sortedNotes.map { note ->
            val row = getRow(note, projectsById, resources)
            // A note missing from an extra column's map gets an empty cell so every row keeps the
            // header's width.
            val extraValues = others.map { it[note.id] ?: "" }

            row + extraValues
        }

        return listOf(headers) + rows
    }
}
