/*
 * Writes the notes chosen by the export settings to a CSV file in the given folder and reports the
 * file, its name and how many notes it holds. It turns the settings, the current time and the
 * first day of week into query parameters, then loads the matching notes and every board. Inside
 * withIO it builds the sorted header-plus-note rows through CsvRowBuilder and streams them into
 * the file.
 */
package com.obnelor.reflog.features.export.csv

import app.mapper.BoardListRepository
import com.obnelor.reflog.features.export.toQuery
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.withIO
import app.notes.export.CsvWriter
import export.filter.ExportFilters
import java.io.File
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2

object CsvExporter {

    suspend fun export(
        settings: ExportFilters,
        firstDayOfWeek: DayOfWeek,
        destination: File,
        exportName: String?,
        noteRepository: NoteDao2,
        boardRepository: BoardListRepository,
        resources: ResourceProvider,
        extraColumns: List<CsvRowBuilder> = emptyList()
    ): CsvExportResult {
        val now = ZonedDateTime.now()
        val params = settings.toQuery(now, firstDayOfWeek)

        val notes = withIO { noteRepository.queryNotes(params) }
        // Boards are keyed by id so each note's project reference can be resolved to a board name
        // while building rows and sorting.
        val boardsById = boardRepository.getActiveListModels().associateBy { it.id }

        // The name joins its parts with underscores (the export name only when one is given) and
        // ends in the ISO local date, so two exports with the same name on the same day share a
        // file name.
        val fileName = listOfNotNull(
            "taskito",
            "export",
            exportName,
            ZonedDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        ).joinToString("_") + ".csv"
        val file = File(destination, fileName)

        withIO {
            delay(2_000)
            val rows = CsvRowBuilder2.buildRows(
                notes = notes,
                projectsById = boardsById,
                sortOrder = settings.sortOrder,
                resources = resources,
                extraColumns = extraColumns
            )
            // The use block closes the stream once the rows are written, even if writing throws.
            file.outputStream().use {
                CsvWriter.writeRows(rows, it)
            }
        }
        // The count is the number of queried notes, one data row each, not counting the header
        // row.
        return CsvExportResult(file, fileName, notes.size)
    }
}
